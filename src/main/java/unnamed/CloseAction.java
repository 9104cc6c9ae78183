package unnamed;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Action that closes the active window.
 *
 */
final class CloseAction extends AbstractAction
{
	private AppFrame owner;

	/**
	 * Creates a new instance of CloseAction.
	 *
	 * @param owner the window to close
	 */
	public CloseAction(AppFrame owner)
	{
		this.owner = owner;

		putValue("Name", "Close");

		// The mnemonic is set only when the mrj.version property is absent; where it is present,
		// the menu has no mnemonic.
		String mrjVersion = System.getProperty("mrj.version");
		if (mrjVersion == null)
			putValue(MNEMONIC_KEY, new Integer('C'));

		// W with the platform's menu shortcut modifier.
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_W,
			Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

		// The action starts disabled and is enabled elsewhere.
		setEnabled(false);
	}

	/**
	 * Performs the action when invoked.
	 *
	 * @param e the action event
	 */
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		// Propagate the event to a specific window if the user chose the
		// close action from one of the subwindow menus.
		if (e.getSource() instanceof JMenuItem)
		{
			Window window = WindowManager.getActiveWindow();
			// The window returned here is not checked for null before use.
			if (window.getOwner() == owner)
			{
				window.dispatchEvent(
					new WindowEvent(window,
						WindowEvent.WINDOW_CLOSING));
				return;
			}
		}
		// Every other case, including sources that are not menu items, asks this frame to close.
		owner.confirmClose();
	}
}
