/*
 * Combo box whose preferred, minimum and maximum heights all equal the height given at
 * construction. The preferred and minimum widths are at least 64 pixels, and the maximum width is
 * Short.MAX_VALUE. The owner argument is not stored.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

final class FixedHeightComboBox extends JComboBox {
   private int height;

   FixedHeightComboBox(ComboField owner, ComboBoxModel model, int height) {
      super(model);
      this.height = height;
   }

   public final Dimension getPreferredSize() {
      Dimension size;
      if((size = super.getPreferredSize()).width < 64) {
         size.width = 64;
      }

      size.height = this.height;
      return size;
   }

   public final Dimension getMinimumSize() {
      return new Dimension(64, this.height);
   }

   public final Dimension getMaximumSize() {
      return new Dimension(Short.MAX_VALUE, this.height);
   }
}
