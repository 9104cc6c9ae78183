/*
 * Swing action for the "New" command that forwards to the frame's onNew. Its shortcut is N with
 * the platform menu key, and it starts disabled until the frame enables it.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

final class NewAction extends AbstractAction
{
	private AppFrame frame;

	public NewAction(AppFrame frame)
	{
		super();
		this.frame = frame;

		putValue("Name", "New");

		// The mnemonic is set only when the mrj.version system property is absent.
		if (System.getProperty("mrj.version") == null)
		{
			putValue("MnemonicKey", new Integer(KeyEvent.VK_N));
		}

		putValue(
			"AcceleratorKey",
			KeyStroke.getKeyStroke(
				KeyEvent.VK_N,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()
			)
		);

		setEnabled(false);
	}

	public void actionPerformed(ActionEvent e)
	{
		frame.onNew();
	}
}
