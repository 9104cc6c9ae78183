/*
 * Menu action "Find Next" that calls the owning frame's onFindNext; it starts disabled and is
 * bound to the menu shortcut key plus G.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

final class FindNextAction extends AbstractAction
{
	private AppFrame owner;

	public FindNextAction (AppFrame owner)
	{
		super ();
		
		this.owner = owner;
		
		putValue (NAME, "Find Next");
		
		// The N mnemonic, underlined at index 5 (the N of "Next"), is set only when not on Apple's
		// runtime.
		if (System.getProperty ("mrj.version") == null)
		{
			putValue (MNEMONIC_KEY, new Integer (KeyEvent.VK_N));
			putValue (DISPLAYED_MNEMONIC_INDEX_KEY, new Integer (5));
		}
		
		putValue (ACCELERATOR_KEY,
				KeyStroke.getKeyStroke (
						KeyEvent.VK_G, Toolkit.getDefaultToolkit ().getMenuShortcutKeyMask ()));
		setEnabled (false);
	}

	public final void actionPerformed (ActionEvent event)
	{
		owner.onFindNext ();
	}
}
