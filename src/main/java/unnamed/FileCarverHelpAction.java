package unnamed;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * The action used to invoke the command that tells where help is available.
 */
final class FileCarverHelpAction extends AbstractAction {
  private AppFrame frame;
  
  /**
   * Create a handler which will display a page of help information.
   */
  public FileCarverHelpAction(AppFrame frame) {
    super();
    this.frame = frame;
    this.putValue(Action.NAME, "FileCarver Help");
    this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_SLASH, InputEvent.SHIFT_MASK | Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
  }
  
  /**
   * Display a dialog with a page of information about using FileCarver.
   */
  @Override
  public final void actionPerformed(ActionEvent event) {
    // A hidden frame is not used as the dialog parent; a new AppFrame is created in its place.
    JOptionPane.showMessageDialog(WindowManager.isHiddenWindow(frame) ? new AppFrame("") : frame, 
            "<html>Help is available in the included files, <i>readme.txt</i><br> and <i>Guide to Defining File Types.html</i>.",
            "FileCarver Help",
            JOptionPane.QUESTION_MESSAGE);
  }
}
