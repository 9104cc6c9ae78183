/*
 * Menu action that shows the single MainFrame, bringing it to the front if it is already visible;
 * it is bound to Shift plus the menu shortcut key plus L.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

public final class FormatLibraryAction
extends	AbstractAction
{
	public FormatLibraryAction ()
	{
		super ();

		putValue (Action.NAME, "Format Definitions Library");

		// The L mnemonic is set only when the mrj.version property is absent, that is, off Apple's
		// runtime.
		if (System.getProperty ("mrj.version") == null)
		{
			putValue (Action.MNEMONIC_KEY, 
					new Integer (KeyEvent.VK_L));
		}
	
		putValue (Action.ACCELERATOR_KEY,
				  KeyStroke.getKeyStroke (
				  			KeyEvent.VK_L, InputEvent.SHIFT_MASK | 
				  					Toolkit.getDefaultToolkit ().getMenuShortcutKeyMask ()));
	}
	
	public final void actionPerformed (ActionEvent e)
	{
		MainFrame frame = MainFrame.getInstance ();
		
		if (frame.isVisible ())
		{
			GuiUtils.bringToFront (frame);
		}
		else
		{
			frame.setVisible (true);
		}
	}
}
