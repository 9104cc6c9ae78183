/*
 * Gives scripts an element_index property holding the wrapped ArrayElement's index as an Integer;
 * every other name is resolved by ScopeScriptable.
 */
package unnamed;

import org.mozilla.javascript.Scriptable;

public final class ElementIndexScriptable extends ScopeScriptable {

    protected ElementIndexScriptable(ArrayElement target) {
        super(target);
    }

    @Override
    public final Object get(String id, Scriptable start) {
        if (id.equals("element_index")) {
            ArrayElement target = (ArrayElement) this.target;
            return new Integer(target.index);
        }
        return super.get(id, start);
    }
}
