/*
 * Copy menu action for a frame. It carries the Copy name, a C mnemonic unless the mrj.version
 * property is set, and the platform menu shortcut with C. It copies by calling copy on whichever
 * component has focus in that frame.
 */
package unnamed;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultEditorKit;

final class ClipboardCopyAction extends DefaultEditorKit.CopyAction {
	private AppFrame frame;
	public ClipboardCopyAction(AppFrame frame) {
		super();
		this.frame = frame;
		putValue(Action.NAME, "Copy");
		// No mnemonic on MRJ
		if (System.getProperty("mrj.version") == null)
			putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_C));
		putValue(Action.ACCELERATOR_KEY,
				KeyStroke.getKeyStroke(KeyEvent.VK_C,
						Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Copies from the frame's focus owner, called by reflection like cut and paste.
		Component comp = frame.getFocusOwner();
		// With nothing focused in the frame, the action does nothing.
		if (comp != null)
			ReflectionUtil.invokeMethod(comp, "copy");
	}
}
