package unnamed;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * The action used to invoke the command for Use Selection for Find.
 */
final class UseSelectionForFindAction extends AbstractAction {
  private AppFrame frame;
  
  /**
   * Create new controller to use the currently selected text as the string to find.
   */
  public UseSelectionForFindAction(AppFrame frame) {
    super();
    this.frame = frame;
    this.putValue(Action.NAME, "Use Selection for Find");
    // Mnemonics are set only when mrj.version is not set.
    if (System.getProperty("mrj.version") == null) {
      this.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_S));
      this.putValue(Action.DISPLAYED_MNEMONIC_INDEX_KEY, 4);
    }
    this.putValue(
            Action.ACCELERATOR_KEY,
            KeyStroke.getKeyStroke(KeyEvent.VK_E, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    this.setEnabled(false);
  }
  
  /**
   * Forward the action to the frame.
   */
  @Override
  public final void actionPerformed(ActionEvent event) {
    // The Use Selection for Find command calls onUseSelectionForFind on the frame.
    frame.onUseSelectionForFind();
  }
}
