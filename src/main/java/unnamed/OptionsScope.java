package unnamed;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * Script view of the owner's option list, looking options up by value and giving their labels.
 */
final class OptionsScope extends ScriptableObject {

    private ScriptableField owner;

    OptionsScope(ScriptableField owner) {
        this.owner = owner;
    }

    public final String getClassName() {
        return "Options";
    }

    @Override
    public final Object get(int index, Scriptable start) {
        // Numeric indices are turned into strings and looked up as values.
        return this.get("" + index, start);
    }

    @Override
    public final Object get(String name, Scriptable start) {
        ListOption[] options;
        if((options = this.owner.target.getOptions()) != null) {
            for(int i = 0; i < options.length; ++i) {
                ListOption option;
                // Hidden options are never matched; the first visible option with the same value
                // wins.
                if(!(option = options[i]).hidden && this.owner.target.isSameValue(option.value, name)) {
                    return option.text;
                }
            }
        }

        return Scriptable.NOT_FOUND;
    }
}
