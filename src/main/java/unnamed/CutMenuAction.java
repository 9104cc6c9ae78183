/*
 * A menu action labelled Cut that calls, through ReflectionUtil, a method named cut on the owning
 * frame's focused component. It does nothing when no component has focus.
 */
package unnamed;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultEditorKit;

final class CutMenuAction extends DefaultEditorKit.CutAction
{
  public CutMenuAction(AppFrame owner)
  {
    super();
    this.owner = owner;
    putValue(Action.NAME, "Cut");
    if (System.getProperty("mrj.version") == null) {
      putValue(Action.MNEMONIC_KEY, new Integer('T'));
    }
    // X with the platform's menu shortcut modifier, such as Ctrl or Command.
    putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
        'X', Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    Component focus = owner.getFocusOwner();
    if (focus != null) {
      ReflectionUtil.invokeMethod(focus, "cut");
    }
  }

  private AppFrame owner;
}
