/*
 * Float parameter definition whose nodes are FloatValue and which takes four bytes both for data
 * and for storage. parseBounds turns the optional min and max attribute strings into limits, and
 * an absent bound stays at negative or positive infinity. A malformed string throws
 * NumberFormatException from Float.parseFloat.
 */
package unnamed;

public final class FloatType extends NumericParameter {
   private float minValue = Float.NEGATIVE_INFINITY;
   private float maxValue = Float.POSITIVE_INFINITY;

   public final Class getImplClass() {
      return FloatValue.class;
   }

   public final String getTypeName() {
      return "float";
   }

   public final void parseBounds() {
      if(this.minAttribute != null) {
         this.minValue = Float.parseFloat(this.minAttribute);
      }

      if(this.maxAttribute != null) {
         this.maxValue = Float.parseFloat(this.maxAttribute);
      }

   }

   public final Number getMaxValue() {
      return new Float(this.maxValue);
   }

   public final Number getMinValue() {
      return new Float(this.minValue);
   }

   public final int getDataSize() {
      return 4;
   }

   public final int getStorageSize() {
      return 4;
   }
}
