package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Action that shows the about panel.
 */
final class AboutAction
extends AbstractAction {
	/**
	 * Creates a new AboutAction with a name and, except on Mac OS, a mnemonic key.
	 */
	public AboutAction() {
		putValue(Action.NAME, "About FileCarver");

		// The mrj.version property is present only on Mac OS JVMs. Menus there do not use
		// mnemonics, so the key is set only elsewhere.
		if (System.getProperty("mrj.version")==null) {
			putValue(Action.MNEMONIC_KEY, new Integer('A'));
		}
	}

	/**
	 * Displays the about panel.
	 */
	@Override
	public final void actionPerformed(ActionEvent ev) {
		AboutPanel.showAbout();
	}
}
