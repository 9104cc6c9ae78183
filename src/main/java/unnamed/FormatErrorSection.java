package unnamed;

import java.awt.Window;

import javax.swing.JDialog;

/**
 * Section whose dialog packs to its content and cannot be resized while the section is closed,
 * unless native dialogs are in use.
 */
final class FormatErrorSection extends CollapsibleSection {
	/**
	 * The panel's split pane goes into the section, not the panel itself.
	 */
	public FormatErrorSection(final FormatErrorPanel dialogContent) {
		super(null, true);
		content.add(dialogContent.splitPane);
	}
	
	@Override
	protected final void lockWindowSize(final Window window) {
		// Packing first sizes the dialog to its content before resizing is locked. With native
		// dialogs the dialog stays resizable.
		window.pack();
		if (!GuiUtils.nativeDialogs && (window instanceof JDialog)) {
			((JDialog)window).setResizable(false);
		}
	}
	
	@Override
	protected final void unlockWindowSize(final Window window) {
		// Resizing is re-enabled before packing, so the window can grow to fit its content.
		if (window instanceof JDialog) {
			((JDialog)window).setResizable(true);
		}
		window.pack();
	}
}
