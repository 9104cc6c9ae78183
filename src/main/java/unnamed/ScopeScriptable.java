package unnamed;

import org.mozilla.javascript.Scriptable;

/**
 * A ScriptableField for a FieldGroup scope, which resolves ids to the valid children of the group
 * that come before the current target.
 */
public class ScopeScriptable extends ScriptableField {
  protected ScopeScriptable(FieldGroup scope) {
    super(scope);
  }
  
  @Override
  public Object get(String name, Scriptable start) {
        // Only valid children that come before the current target can be resolved; if none
        // matches, the lookup falls back to the superclass.
        DataNode currentTarget = ScriptRunner.currentTarget();
        boolean inUpdateScript = ScriptRunner.isInUpdateScript();
        FieldGroup parent = (FieldGroup)target;
        for (int i = 0; i < parent.getChildCount(); i++) {
          DataNode child = parent.getChild(i);
          //Stop at the current target or the group containing it, unless an update script runs
          if ((inUpdateScript || (child != currentTarget))
                    && (inUpdateScript 
                           || !(child instanceof FieldGroup 
                                     && ((FieldGroup)child).containsChild(currentTarget)))) {
            if (child.isValid() && name.equals(child.getId())) {
              return ScriptableField.wrap(child);
            }
          }
          else {
            break;
          }
        }
    return super.get(name, start);
  }
  
  /**
   * Outside event processing, or when no earlier valid child has the id, the value is stored on
   * this object.
   */
  @Override
  public void put(String name, Scriptable start, Object value) {
        //Assigning to the id of a child of this group sets that child's value.
        FieldAudience currentEvent = ScriptRunner.currentEvent();
        
        if (currentEvent == null) {
          //No event is being processed
          super.put(name, start, value);
          return;
        }
        
        DataNode currentTarget = ScriptRunner.currentTarget();
        boolean inUpdateScript = ScriptRunner.isInUpdateScript();
        FieldGroup parent = (FieldGroup)target;
        for (int i = 0; i < parent.getChildCount(); i++) {
          DataNode child = parent.getChild(i);
          //Stop at the current target or the group containing it, unless an update script runs
          if ((inUpdateScript || (child != currentTarget))
                    && (inUpdateScript 
                           || !(child instanceof FieldGroup 
                                     && ((FieldGroup)child).containsChild(currentTarget)))) {
            if (child.isValid() && name.equals(child.getId())) {
              // The value is assigned through the wrapped child's "value" property, so it changes
              // that child's field value.
              ScriptableField.wrap(child).put("value", start, value);
              return;
            }
          }
          else {
            break;
          }
        }    	
    super.put(name, start, value);
  }
}
