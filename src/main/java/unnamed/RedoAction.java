package unnamed;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * "Redo" command.
 */
final class RedoAction extends AbstractAction
{
    private AppFrame frame;


    /**
     * Creates a new redo action.
     *
     * @param frame The owning frame.
     */
    public RedoAction(AppFrame frame)
    {
        super();

        this.frame = frame;
        this.putValue(Action.NAME, "Redo");

        // The accelerator is the menu shortcut key with Y, or on Mac the menu shortcut key with
        // Shift and Z, e.g. Ctrl+Y and Command+Shift+Z.
        int keyEvent = KeyEvent.VK_Y;
        int keyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        if (System.getProperty("mrj.version") != null)    // Mac only
        {
            keyEvent = KeyEvent.VK_Z;
            keyMask |= InputEvent.SHIFT_MASK;
        }
        
        if (System.getProperty("mrj.version") == null)    // not on Mac
            this.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_R));

        this.putValue(Action.ACCELERATOR_KEY,
            KeyStroke.getKeyStroke(keyEvent, keyMask));

        // The action starts disabled.
        this.setEnabled(false);
    }

    /**
     * Called when this action's user-interface element is invoked.
     */
    @Override public final void actionPerformed(ActionEvent e)
    {
        this.frame.onRedo();
    }
}
