/*
 * Menu action that calls the frame's onRevert; it starts out disabled.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

final class RevertAction extends AbstractAction
{
  private AppFrame frame;

  public RevertAction(AppFrame frame)
  {
    super();
    this.frame = frame;
    putValue(NAME, "Revert to Saved");
    // The R mnemonic is set only on runtimes other than Mac OS.
    if (System.getProperty("mrj.version") == null)
      putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_R));
    // It stays disabled until something calls setEnabled(true).
    setEnabled(false);
  }

  public final void actionPerformed(ActionEvent event)
  {
    frame.onRevert();
  }
}
