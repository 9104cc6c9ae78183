/*
 * Undo action using the platform's menu shortcut key plus Z. It starts disabled and stays so until
 * it is enabled from outside.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Menu action with Undo's name and accelerator that calls target.onUndo().
 */
final class UndoAction extends AbstractAction {
    private AppFrame target;

    public UndoAction(AppFrame frame) {
        super();
        target = frame;
        putValue(Action.NAME, "Undo");
        // The U mnemonic is added only when the mrj.version system property is unset.
        if(System.getProperty("mrj.version")==null)
            putValue(Action.MNEMONIC_KEY, new Integer('U'));
        putValue(Action.ACCELERATOR_KEY,
            KeyStroke.getKeyStroke(KeyEvent.VK_Z,
            Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        setEnabled(false);
    }

    public final void actionPerformed(ActionEvent event) {
	    target.onUndo();
	}
}
