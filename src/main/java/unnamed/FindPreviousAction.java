/*
 * Defines a Swing action that calls AppFrame.onFindPrevious when fired. It is labelled Find
 * Previous, bound to Shift plus the platform menu shortcut key plus G, and starts disabled, so its
 * owner must enable it before it can run.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

/** Deals with the application wide operation for finding things backward in document */
final class FindPreviousAction extends AbstractAction {
    
    private AppFrame target;

    /** Creates a new instance of FindPreviousAction */
    public FindPreviousAction(AppFrame target) {
        super();
        this.target = target;
        putValue(Action.NAME, "Find Previous");
        // The V mnemonic is set only when the mrj.version property is absent.
        if (System.getProperty("mrj.version") == null) {
            putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_V));
        }
        // Uses the toolkit's menu shortcut mask, not a fixed Ctrl, combined with Shift.
        putValue(Action.ACCELERATOR_KEY,
                KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.SHIFT_MASK | Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        setEnabled(false);
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        target.onFindPrevious();
    }
}
// EOF
