package unnamed;

import javax.swing.JTextArea;

final class NonFocusTextArea extends JTextArea {
	
	NonFocusTextArea(TextAreaPanel parent, String text) {
		super(text);
	}
	
	/**
	 * Returning false lets Tab leave the area instead of being inserted.
	 */
	public final boolean isManagingFocus() {
		return false;
	}

}
