/*
 * Maps each of four field type names to the node class that implements it. Both values are fixed
 * for each constant and can be read from within the package.
 */
package unnamed;

public enum FieldType {
   LABEL_FIELD("label", ConstantField.class),
   DATE_FIELD("date", DateValue.class),
   TIME_FIELD("time", TimeValue.class),
   COLOR_FIELD("color", ColorNode.class);

   protected final String typeName;
   protected final Class fieldClass;

   private FieldType(String typeName, Class fieldClass) {
      this.typeName = typeName;
      this.fieldClass = fieldClass;
   }
}
