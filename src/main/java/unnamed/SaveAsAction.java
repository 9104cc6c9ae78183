package unnamed;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * "Save As..." command.
 */
final class SaveAsAction extends AbstractAction implements Runnable
{
    /**
     * The frame this action works on, fixed at construction.
     */
    private AppFrame frame;


    /**
     * Creates a new SaveAs action.
     *
     * @param frame The owning frame.
     */
    public SaveAsAction(AppFrame frame)
    {
        super();

        this.frame = frame;
        this.putValue(Action.NAME, "Save As...");

        if (System.getProperty("mrj.version") == null)    // not on Mac
            this.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_A));

        // The accelerator is Shift, the platform menu shortcut key and S together, e.g.
        // Ctrl+Shift+S, or Command+Shift+S on Mac.
        this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
            KeyEvent.VK_S,    // Specific S.
            InputEvent.SHIFT_MASK |    // Plus shift.
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

        // The action starts disabled.
        this.setEnabled(false);
    }

    /**
     * Called when this action's user-interface element is invoked.
     */
    @Override public final void actionPerformed(ActionEvent e)
    {
        // The rest of the work runs later on the event queue.
        this.frame.sendFocusLost();
        // invokeLater runs run() after events already on the queue, including any posted by
        // sendFocusLost.
        SwingUtilities.invokeLater(this);
    }

    @Override public final void run()
    {
        this.frame.saveDocumentAs();
    }
}
