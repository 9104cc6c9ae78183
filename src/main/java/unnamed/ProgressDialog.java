/*
 * Fixed 300 by 50 window, not resizable and centred on screen, showing only an indeterminate
 * progress bar with no text label.
 */
package unnamed;

import javax.swing.JProgressBar;

public final class ProgressDialog extends AppFrame
{
	public ProgressDialog(String text)
	{
		super(text);

		JProgressBar progress = new JProgressBar();
		progress.setStringPainted(false);
		progress.setIndeterminate(true);

		setSize(300, 50);
		setResizable(false);
		getContentPane().add(progress);

		setLocationRelativeTo(null);
	}
}
