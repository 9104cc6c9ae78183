/*
 * Paste action that pastes into whichever component of the frame has focus, calling that
 * component's paste method by reflection rather than acting on one fixed text component.
 */
package unnamed;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultEditorKit;

final class ClipboardPasteAction extends DefaultEditorKit.PasteAction {
	private AppFrame frame;
	public ClipboardPasteAction(AppFrame frame) {
		super();
		this.frame = frame;
		putValue(Action.NAME, "Paste");
		// No mnemonic on MRJ
		if (System.getProperty("mrj.version") == null)
			putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_P));
		// The accelerator is V with the platform's menu shortcut modifier, such as Ctrl+V or
		// Cmd+V.
		putValue(Action.ACCELERATOR_KEY,
				KeyStroke.getKeyStroke(KeyEvent.VK_V,
						Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		Component comp = frame.getFocusOwner();
		// With no focused component nothing is pasted.
		if (comp != null)
			ReflectionUtil.invokeMethod(comp, "paste");
	}
}
