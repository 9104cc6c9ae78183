/*
 * A small button that shows a field group's panel in a window of its own. A click builds a new
 * window only when none is open or the last one is hidden, and always brings it to the front.
 * Closing the window empties its content pane and forgets it. Removing the button from its
 * hierarchy closes the window.
 */
package unnamed;

import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public final class EditFieldsButton
extends				JButton 
implements			ActionListener, WindowListener, AncestorListener
{
	JPanel			panel;
	AppFrame		dialog;
	FieldGroup		field;
	final GroupEditor owner;

	public EditFieldsButton (GroupEditor owner, FieldGroup field, JPanel panel)
	{
		// The label is "Edit <group name>...", or "Edit More Fields..." for an unnamed group.
		super ("Edit " + (
				field.getName () == null ? "More Fields" : field.getName ()) + "...");
		
		this.owner	    = owner;
		this.field		= field;
		this.panel		= panel;
		
		addActionListener (this);
		addAncestorListener (this);

		setFocusable (false);
		
		putClientProperty ("JButton.buttonType", "roundRect");
		setFont (new Font ("Lucida Grande", Font.PLAIN, 11));
	}
	
	public final void actionPerformed (ActionEvent e)
	{
		GuiUtils.fireFocusLost (this);
		
		if (dialog == null || !dialog.isVisible ())
		{
			dialog = new DelegatingFrame (this,
						(field.getName () == null 
							? "" : field.getName ()));
			
			WindowManager.registerWindow (dialog); 
			
			// Disposing on close fires windowClosed, which releases the panel and clears dialog
			// for the next click.
			dialog.setDefaultCloseOperation (WindowConstants.DISPOSE_ON_CLOSE);
	
			JRootPane rootPane = dialog.getRootPane ();
			
			GuiUtils.addCloseShortcut (dialog, rootPane);
	
			JPanel contentPane = (JPanel) dialog.getContentPane ();
	
			contentPane.setBorder (BorderFactory.createEmptyBorder (5, 5, 5, 5));
			
			contentPane.add (panel);
			
			dialog.pack ();
			
			SwingUtilities.invokeLater (new WindowRefresher (this));
			
			// The window is centered on screen first, then shifted by cascadeWindow.
			dialog.setLocationRelativeTo (null);
			
			WindowManager.cascadeWindow (dialog);
			
			dialog.addWindowListener (this);
			dialog.setVisible (true);
		}
		
		GuiUtils.bringToFront (dialog);
	}
	
	public final void windowClosed (WindowEvent e)
	{
		if (dialog != null)
		{
			Container contentPane = dialog.getContentPane ();
			
			if (contentPane != null)
			{
				// Removing everything detaches the reused panel from the disposed window, so it
				// can be added to the next one.
				contentPane.removeAll ();
			}
			
			dialog = null;
		}
	}
	
	public final void ancestorRemoved (AncestorEvent e)
	{
		if (dialog != null)
		{
			// A closing event lets the close operation set in actionPerformed dispose the window
			// as if the user closed it, which then runs windowClosed.
			dialog.dispatchEvent (
					new WindowEvent (dialog, WindowEvent.WINDOW_CLOSING));
		}
	}	

	public final void windowClosing (WindowEvent e) {}
	public final void windowActivated (WindowEvent e) {}
	public final void windowDeactivated (WindowEvent e) {}
	public final void windowDeiconified (WindowEvent e) {}
	public final void windowIconified (WindowEvent e) {}
	public final void windowOpened (WindowEvent e) {}

	public final void ancestorAdded (AncestorEvent event) {}
	public final void ancestorMoved (AncestorEvent event) {}
}
