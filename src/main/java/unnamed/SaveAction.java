package unnamed;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
	 * The action to save the edited document.
	 */
	final class SaveAction extends AbstractAction implements Runnable {
		/**
		 * Primary frame of the action.
		 */
		private AppFrame frame;

		public SaveAction(AppFrame f) {
			super();
			frame = f;
			// Basic settings.
			putValue(Action.NAME, "Save");
			// A set mrj.version property identifies the Mac runtime.
			boolean isMRJ = (System.getProperty("mrj.version") != null);
			if (!isMRJ) {
				// No mnemonic on the Mac runtime.
				putValue(Action.MNEMONIC_KEY, new Integer('S'));
			}
			KeyStroke accel = KeyStroke.getKeyStroke('S',
					Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
			putValue(Action.ACCELERATOR_KEY, accel);
			// The Save action is initially disabled.
			setEnabled(false);
		}

		/**
		 * Performs the save action.
		 */
		@Override
		public final void actionPerformed(ActionEvent e) {
			// Focus-lost is sent first so a pending field edit is committed before the save runs.
			frame.sendFocusLost();
			// The save itself runs later on the event queue.
			SwingUtilities.invokeLater(this);
		}

		/**
		 * Saves the active document.
		 */
		@Override
		public final void run() {
			frame.saveDocument();
		}
	}
