/*
 * Combo box model with one more entry than its base model. For example, with a base size of 3,
 * indexes 0 to 2 return the regular items and index 3 returns OtherComboBox.otherLabel.
 */
package unnamed;

final class ExtraItemListModel extends ArrayComboBoxModel {
   private ExtraItemListModel(OtherComboBox comboBox, byte unused) {
      super(comboBox);
   }

   // one extra entry after the regular items
   public final Object getElementAt(int index) {
      return index == super.getSize()?OtherComboBox.otherLabel:super.getElementAt(index);
   }

   public final int getSize() {
      return super.getSize() + 1;
   }

   ExtraItemListModel(OtherComboBox comboBox) {
      this(comboBox, (byte)0);
   }
}
