package unnamed;

import org.mozilla.javascript.Scriptable;

/**
 * Gives scripts a "bits" property indexing the flags of a flag field; all other names fall through.
 */
public final class FlagsScriptable extends ScriptableField {

    static final Boolean TRUE_VALUE = Boolean.TRUE;
    static final Boolean FALSE_VALUE = Boolean.FALSE;

    /**
     * The flag field, read and written by the bits view.
     */
    final Flags storage;

    private BitsArrayObject bits;

    protected FlagsScriptable(Flags node) {
        super(node);
        this.storage = node;
        this.bits = new BitsArrayObject(this);
    }

    @Override
    public final Object get(String name, Scriptable start) {
        // Only the exact name "bits" is intercepted. The same BitsArrayObject comes back each
        // time, so scripts share one view.
        return name.equals("bits")?this.bits:super.get(name, start);
    }
}
