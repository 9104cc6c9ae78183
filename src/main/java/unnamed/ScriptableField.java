/*
 * Exposes a DataNode to Rhino scripts as a JavaScript object. wrap chooses a specialised subclass
 * from the node's runtime type, testing the types in a fixed order so that the first match wins,
 * and falls back to this class. Scripts read "value", "parent", "length" and "options" as computed
 * properties. Writing "value" while a script event is running turns the value into text and passes
 * it to the node's setValue. Other writes, and any write made when no event is current, go to
 * ordinary object properties.
 */
package unnamed;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class ScriptableField extends ScriptableObject {
   protected DataNode target;
   private String className;
   private OptionsScope optionsWrapper;

   public static ScriptableField wrap(DataNode node) {
      if(node instanceof Flags) {
         return new FlagsScriptable((Flags)node);
      } else if(node instanceof ColorNode) {
         return new ColorScriptable((ColorNode)node);
      } else if(node instanceof TimeValue) {
         return new ClockScriptable((TimeValue)node);
      } else if(node instanceof DateValue) {
         return new DateScriptable((DateValue)node);
      } else if(node instanceof ArrayField) {
         return new IndexedAccessor((ArrayField)node);
      } else if(node instanceof ArrayElement) {
         return new ElementIndexScriptable((ArrayElement)node);
      } else if(node instanceof FieldGroup) {
         return new ScopeScriptable((FieldGroup)node);
      } else if(node instanceof ByteArrayData) {
         return new ValueScriptable((ByteArrayData)node);
      } else {
         return new ScriptableField(node);
      }
   }

   protected ScriptableField(DataNode node) {
      this.target = node;
      // "some-type" becomes "SomeTypeField"
      String[] parts = node.getTypeName().split("-");
      this.className = "";

      // An empty part, such as one produced by a leading or doubled hyphen, makes charAt(0) throw
      // StringIndexOutOfBoundsException.
      for(int i = 0; i < parts.length; ++i) {
         this.className = this.className + Character.toUpperCase(parts[i].charAt(0)) + parts[i].substring(1);
      }

      this.className += "Field";
      ListOption[] options;
      // The options property stays null unless the node has at least one option.
      if((options = node.getOptions()) != null && options.length > 0) {
         this.optionsWrapper = new OptionsScope(this);
      }

   }

   public Object getDefaultValue(Class hint) {
      return this.target.getValue();
   }

   public String getClassName() {
      return this.className;
   }

   public Object get(String name, Scriptable start) {
      FieldGroup parent;
      if(name.equals("value")) {
         // Reading value returns the node's current getValue result through getDefaultValue.
         return this.getDefaultValue(this.getClass());
      } else if(name.equals("parent")) {
         // For a node with no parent, the read falls back to an ordinary property lookup.
         return (parent = this.target.getParent()) != null?wrap(parent):super.get(name, start);
      } else if(name.equals("length") && this.target instanceof VariableLengthField) {
         return new Integer(((VariableLengthField)this.target).getCurrentLength());
      } else {
         return name.equals("options")?this.optionsWrapper:super.get(name, start);
      }
   }

   public void put(String name, Scriptable start, Object value) {
      FieldAudience event;
      // When there is no current script event, every write, including a write to value, is stored
      // as a plain JavaScript property.
      if((event = ScriptRunner.currentEvent()) == null) {
         super.put(name, start, value);
      } else if(name.equals("value")) {
         // If ScriptRunner reports the node as in frame and the node is not the current target,
         // the write is kept as a plain property and the node is left unchanged.
         if(ScriptRunner.isInFrame(this.target) && ScriptRunner.currentTarget() != this.target) {
            super.put(name, start, value);
         } else {
            try {
               if(value instanceof ScriptableField) {
                  // A wrapped field is unwrapped to its node value before it is converted to text.
                  value = ((ScriptableField)value).getDefaultValue(null);
               }

               String text = value.toString();
               // integer fields drop any fractional part
               if(!(this.target instanceof BoundedField) && this.target instanceof RangedNumberField) {
                  if(value instanceof Double) {
                     // longValue truncates toward zero, so -2.9 becomes "-2".
                     text = "" + ((Double)value).longValue();
                  } else {
                     int dotIndex;
                     // "12.7" becomes "12".
                     if((dotIndex = text.indexOf('.')) != -1) {
                        text = text.substring(0, dotIndex);
                     }
                  }
               }

               this.target.setValue(text, ScriptRunner.currentEvent());
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      } else {
         super.put(name, start, value);
      }
   }
}
