/*
 * Menu action for one window: its name is the window's title, choosing it brings the window to the
 * front, and it listens to the window to track selection and minimized state. Activation,
 * deactivation, opening and iconify changes refresh WindowManager's Bring All to Front action.
 * Closing removes the window from WindowManager's lists, rebuilds the window menus and may exit.
 */
package unnamed;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JFrame;

final class WindowMenuAction extends AbstractAction implements WindowListener {
	private Window window;
	boolean minimized;
	
	public WindowMenuAction(Window wind) {
		super();
		putValue("MI_SELECTED", Boolean.FALSE);
		window=wind;
		wind.addWindowListener(this);
	}
	
	public final Object getValue(String key) {
		// The name is built on each lookup, so it follows title changes. An owned window gets " -
		// " before its title, so "Log" becomes " - Log", or " - (child window)" when the title is
		// empty.
		if (NAME.equals(key)) {
			Window w = window;
			String title = null;
			if (w instanceof JFrame) {
				title = ((JFrame)w).getTitle();
			}
			else if (w instanceof JDialog) {
				title = ((JDialog)w).getTitle();
			}
			title = (title != null) ? (title) : "";
			
			w = window.getOwner();
			if (w != null) {
				title = (title.length() > 0)
					? (" - " + title)
					: (" - (child window)");
			}
			return title;
		}
		return super.getValue(key);
	}
	
	public final void actionPerformed(ActionEvent e) {
		GuiUtils.bringToFront(window);
	}
	
	public final void windowActivated(WindowEvent e) {
		putValue("MI_SELECTED",Boolean.TRUE);
		WindowManager.activeWindow=window;
		WindowManager.getBringAllToFrontAction().updateEnabled();
	}
	
	public final void windowDeactivated(WindowEvent e) {
		putValue("MI_SELECTED",Boolean.FALSE);
		WindowManager.getBringAllToFrontAction().updateEnabled();
	}
	
	public final void windowClosed(WindowEvent e) {
		WindowManager.windows.remove(window);
		WindowManager.windowInfo.remove(window);
		// window is cleared only after it has served as the key for both removals.
		window = null;
		WindowManager.rebuildWindowMenus();
		WindowManager.bringAllToFrontAction.updateEnabled();
		// The exit check runs last, after the menus and the action have been updated for the
		// removal.
		WindowManager.exitIfNoWindows();
	}
	
	public final void windowClosing(WindowEvent e) { }
	
	/**
	 * Every state change refreshes Bring All to Front, because availability can depend on window
	 * state.
	 */
	public final void windowIconified(WindowEvent e) {
		minimized=true;
		WindowManager.bringAllToFrontAction.updateEnabled();
	}

	public final void windowDeiconified(WindowEvent e) {
		minimized=false;
		WindowManager.bringAllToFrontAction.updateEnabled();
	}
	
	public final void windowOpened(WindowEvent e) {
		WindowManager.bringAllToFrontAction.updateEnabled();
	}
	
}
