/*
 * Gives scripts a value property backed by one ByteArrayScriptable built with this object,
 * returning that same instance on every read; other names go to the ScriptableField base.
 */
package unnamed;

import org.mozilla.javascript.Scriptable;

public final class ValueScriptable extends ScriptableField {

    private ByteArrayScriptable valueHolder = new ByteArrayScriptable(this);

    protected ValueScriptable(ByteArrayData data) {
        super(data);
    }

    @Override
    public final Object get(String name, Scriptable start) {
        return name.equals("value")?this.valueHolder:super.get(name, start);
    }
}
