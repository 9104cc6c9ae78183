/*
 * Number element whose value comes from computeNumber and whose display type selects a spinner
 * editor, a hex editor or the inherited editor. With the hex display type, asText shows "$"
 * followed by the subclass's hex string; otherwise it shows the plain number text.
 */
package unnamed;

import java.math.BigInteger;

public abstract class RangedNumberField extends NumberElement {
   public String toString() {
      return this.computeNumber().toString();
   }

   public abstract String getHexValue();

   public String getEscapedValue() {
      // If quoting fails, the stack trace is printed and the literal "ERROR", in quotes, is
      // returned.
      String text = "\"ERROR\"";

      try {
         text = JsonObject.quote(this.computeNumber());
      } catch (JsonFormatException e) {
         e.printStackTrace();
      }

      return text;
   }

   public Object getValue() {
      return this.computeNumber();
   }

   public EditorPanel createEditor(DocumentFrame form) {
      return ("spinner".equals(this.getDisplayType())?new SpinnerEditor(form, this):("hex".equals(this.getDisplayType())?new HexFieldEditor(form, this):super.createEditor(form)));
   }

   public boolean validate(String input) {
      boolean valid = false;

      try {
         BigInteger number;
         // Both ends are inclusive, and non-numeric input is invalid.
         if((number = new BigInteger(input)).compareTo(new BigInteger("" + this.getLowerBound())) < 0) {
            return false;
         }

         // For example, with bounds 0 and 255, "255" passes, while "256" and "-1" fail and "1.5"
         // fails as non-numeric.
         if(number.compareTo(new BigInteger("" + this.getUpperBound())) > 0) {
            return false;
         }
      } catch (NumberFormatException e) {
         return valid;
      }

      valid = true;
      return valid;
   }

   protected final String asText() {
      return "hex".equals(this.getDisplayType())?"$" + this.getHexValue():this.toString();
   }
}
