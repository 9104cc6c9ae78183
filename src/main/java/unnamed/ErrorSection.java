/*
 * Collapsible section that shows an ErrorPanel's scroll pane and locks the size of the JDialog
 * that contains it while the section is active. A successful activate makes the dialog
 * non-resizable and a successful deactivate makes it resizable again. Nothing changes when the
 * superclass call returns false or the window is not a JDialog.
 */
package unnamed;

import java.awt.Window;

import javax.swing.JDialog;

final class ErrorSection extends CollapsibleSection {
   public ErrorSection(ErrorPanel errorPanel) {
      super(null, true);
      this.content.add(errorPanel.scrollPane);
   }

   public final boolean activate() {
      boolean activated;
      Window window;
      if((activated = super.activate()) && (window = GuiUtils.getWindowAncestor(this)) != null && window instanceof JDialog) {
         ((JDialog)window).setResizable(false);
      }

      return activated;
   }

   public final boolean deactivate() {
      boolean deactivated;
      Window window;
      if((deactivated = super.deactivate()) && (window = GuiUtils.getWindowAncestor(this)) != null && window instanceof JDialog) {
         ((JDialog)window).setResizable(true);
      }

      return deactivated;
   }
}
