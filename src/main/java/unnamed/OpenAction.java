/*
 * Menu action that passes an open request to its window's onOpen. It is named Open..., uses O with
 * the platform's menu shortcut modifier as its accelerator, and starts disabled.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

final class OpenAction extends AbstractAction {
   private AppFrame window;

   public OpenAction(AppFrame window) {
      this.window = window;
      this.putValue("Name", "Open...");
      if(System.getProperty("mrj.version") == null) {
         // No mnemonic is set when mrj.version is present.
         this.putValue("MnemonicKey", new Integer(KeyEvent.VK_O));
      }

      this.putValue("AcceleratorKey", KeyStroke.getKeyStroke(KeyEvent.VK_O, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
      // Disabled until some other code enables it, so neither the menu item nor the shortcut
      // reaches onOpen before then.
      this.setEnabled(false);
   }

   public final void actionPerformed(ActionEvent event) {
      this.window.onOpen();
   }
}
