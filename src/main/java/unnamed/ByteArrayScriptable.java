package unnamed;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * Object that indexes the bytes of the data field behind a ScriptableField.
 */
final class ByteArrayScriptable extends ScriptableObject {
  
  /**
   * Every access casts this field's current target to ByteArrayData, so the view follows whatever
   * data the field holds now.
   */
  private ScriptableField owner;
  
  ByteArrayScriptable(ScriptableField owner) {
    super();
    this.owner = owner;
  }
  
  public final String getClassName() {
    return "ByteArray";
  }
  
  @Override
  public final Object get(int index, Scriptable start) {
    ByteArrayData data = (ByteArrayData)owner.target;
    
    // Bytes read as unsigned numbers 0 to 255; indexes outside the data return NOT_FOUND.
    if (index >= 0 && index < data.getCurrentLength()) {
      return new Integer(data.getByteAt(index) & 0xFF);
    }
    return NOT_FOUND;
  }
  
  @Override
  public final Object get(String name, Scriptable start) {
    if (name.equals("length")) {
      // Read on each call, so length always matches the data's current size.
      return new Integer(((ByteArrayData)owner.target).getCurrentLength());
    }
    return super.get(name, start);
  }
  
  @Override
  public final void put(int index, Scriptable start, Object value) {
    FieldAudience currentEvent = ScriptRunner.currentEvent();
    
    // Outside a script event, or while ScriptRunner.isInFrame reports the target, the write goes
    // to this object's own properties and the data is not changed.
    if (currentEvent == null || ScriptRunner.isInFrame(owner.target)) {
      super.put(index, start, value);
      return;
    }
    
    ByteArrayData data = (ByteArrayData)owner.target;
    // Indexes outside the current length are ignored; writing never grows the data.
    if (index >= 0 && index < data.getCurrentLength()) {
      // A field is turned into its primitive value first so its text can be parsed as a number.
      if (value instanceof ScriptableField) {
        value = ((ScriptableField)value).getDefaultValue(null);
      }
      // The number is truncated to its low 8 bits, so 256 stores 0 and -1 stores 0xFF.
      data.setByteAt(index, (byte)(int)Double.parseDouble(value.toString()), currentEvent);
    }
  }
  
  /**
   * Used as a primitive, the view gives the field's own value (its hex text).
   */
  @Override
  public final Object getDefaultValue(Class hint) {
    return owner.getDefaultValue(hint);
  }
}
