package unnamed;

import javax.swing.JTextArea;

final class NonFocusTextArea extends JTextArea {
	
	NonFocusTextArea(TextAreaPanel parent, String text) {
		super(text);
		// JTextArea sets its own traversal keys (Ctrl-Tab) and no longer asks isManagingFocus;
		// null takes the usual Tab / Shift-Tab again.
		setFocusTraversalKeys(java.awt.KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
		setFocusTraversalKeys(java.awt.KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);
	}
	
	/**
	 * Returning false lets Tab leave the area instead of being inserted.
	 */
	public final boolean isManagingFocus() {
		return false;
	}

}
