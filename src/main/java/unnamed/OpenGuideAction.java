package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Action that opens the guide to defining file types.
 *
 */
final class OpenGuideAction extends AbstractAction
{
	/**
	 * Creates a new instance of OpenGuideAction.
	 */
	public OpenGuideAction()
	{
		putValue("Name", "Open Guide to Defining File Types...");

		String mrjVersion = System.getProperty("mrj.version");
		// The mnemonic is added only when mrj.version is not set.
		if (mrjVersion == null)
			putValue(MNEMONIC_KEY, new Integer('G'));
	}

	/**
	 * Performs the action when invoked.
	 *
	 * @param e the action event
	 */
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		// The guide is expected next to the application, under a fixed file name.
		File guide = new File(PlatformUtils.getApplicationDirectory() + "/Guide to Defining File Types.html");
		if (guide.exists())
			PlatformUtils.openFile(guide);
		else
		{
			JOptionPane.showMessageDialog(null, "Error: The file appears to be missing.", "",
				JOptionPane.ERROR_MESSAGE);
		}
	}
}
