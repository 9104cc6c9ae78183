/*
 * Shows a holder's Flags storage to Rhino scripts as an integer-indexed array of bits. An in-range
 * read returns the shared TRUE_VALUE or FALSE_VALUE. An in-range write during an event sets or
 * clears the flag for that event. When no event is running, or the storage is in a frame, the
 * value is stored as an ordinary property of this object instead.
 */
package unnamed;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * Object that indexes the bits of a FlagsScriptable.
 */
final class BitsArrayObject extends ScriptableObject {
  
  private FlagsScriptable holder;
  
  BitsArrayObject(FlagsScriptable holder) {
    super();
    this.holder = holder;
  }
  
  public final String getClassName() {
    return "BitsArray";
  }
  
  @Override
  public final Object get(int index, Scriptable start) {
    Flags storage = holder.storage;
    Object result;
      
    // Only indexes 0 to size-1 of the item source map to flags; any other index reports NOT_FOUND.
    if (index >= 0 && index < storage.getItemSource().size()) {
        result = storage.isFlagSet(index) ? FlagsScriptable.TRUE_VALUE : FlagsScriptable.FALSE_VALUE;
    }
    else {
      result = NOT_FOUND;
    }
    return result;
  }
  
  @Override
  public final void put(int index, Scriptable start, Object value) {
    FieldAudience currentEvent = ScriptRunner.currentEvent();
    
    if (currentEvent == null) {
      //No event is being processed, so store the value in this object.
      super.put(index, start, value);
      return;
    }
    
    Flags storage = holder.storage;
    
    if (ScriptRunner.isInFrame(holder.storage)) {
      super.put(index, start, value);
    }
    else if (index >= 0 && index < storage.getItemSource().size()) {
      if (value instanceof ScriptableField) {
        value = ((ScriptableField)value).getDefaultValue(null);
      }
      // For example, a script number 0 reaches here as "0.0" and clears the bit, while 3 gives
      // "3.0" and sets it.
      String stringValue = value.toString();
      //Any value other than "0" or "0.0" sets the bit
      boolean setValue = !stringValue.equals("0") && !stringValue.equals("0.0");

      storage.setFlag(index, setValue, currentEvent);
    }
  }
}
