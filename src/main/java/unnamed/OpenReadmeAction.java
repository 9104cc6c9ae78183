package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

/**
 * Opens ReadMe file. Implements {@link javax.swing.Action Action}
 * interface.
 */
final class OpenReadmeAction extends AbstractAction {

  public OpenReadmeAction() {
    putValue(Action.NAME, "Open Read Me File...");
    // No mnemonic on the Mac runtime.
    if (System.getProperty("mrj.version") == null)
      putValue(Action.MNEMONIC_KEY, new Integer('R'));
  }

  /** Opens the file, or reports that it is missing. */
  public final void actionPerformed(ActionEvent evt) {
    File file;

    // The file is looked up beside the application, not in the working directory.
    file = new File(PlatformUtils.getApplicationDirectory() + "/readme.txt");
    if (file.exists())
      PlatformUtils.openFile(file);
    else
      JOptionPane.showMessageDialog(null, "Error: The file appears to be missing.",
      "", JOptionPane.ERROR_MESSAGE);
  }

}
