package unnamed;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

/**
 * Action that brings all visible application windows to front.
 *
 */
public final class BringAllToFrontAction extends AbstractAction
{
	/**
	 * Creates a new instance of BringAllToFrontAction.
	 */
	BringAllToFrontAction()
	{
		putValue("Name", "Bring All to Front");

		String mrjVersion = System.getProperty("mrj.version");
		if (mrjVersion == null)
			putValue(MNEMONIC_KEY, new Integer('B'));
	}

	/**
	 * Performs the action when invoked.
	 *
	 * @param e the action event
	 */
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		Window top = WindowManager.getActiveWindow();
		for (Window window : (List<Window>) WindowManager.windows)
		{
			// The hidden window and minimized windows are skipped.
			if (window != WindowManager.hiddenWindow && window.isVisible())
			{
				WindowMenuAction data = WindowManager.getOrCreateWindowInfo(window);
				if (!data.minimized)
					GuiUtils.bringToFront(window);
			}
		}
		// The previously active window is raised last so that it ends up on top.
		if (top != null && top != WindowManager.hiddenWindow)
			GuiUtils.bringToFront(top);
	}

	/**
	 * Enables this action if any visible window can be brought to front.
	 */
	public final void updateEnabled()
	{
		// The action is enabled if at least one window would be raised by actionPerformed, using
		// the same tests.
		for (Window window : (List<Window>) WindowManager.windows)
		{
			if (window != WindowManager.hiddenWindow && window.isVisible())
			{
				WindowMenuAction data = WindowManager.getOrCreateWindowInfo(window);
				if (!data.minimized)
				{
					setEnabled(true);
					return;
				}
			}
		}
		setEnabled(false);
	}
}
