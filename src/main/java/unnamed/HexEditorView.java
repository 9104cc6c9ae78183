package unnamed;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JPanel;

/**
 * The hex editor of a byte buffer: the address column, the hex column and the text column side by
 * side.  A caret move or selection in the hex or the text column is followed by the other one.
 */
final class HexEditorView extends JPanel implements Observer {

	/** Background of the address column. */
	static final Color ROW_COLOR = new Color(0xEE, 0xEE, 0xEE);

	GridView gridView; //  Hex column.
	GridEditor editor; //  Text column.
	ByteGridView addressView; //  Address column.
	HexSelectionObserver hexObserver;
	TextSelectionObserver textObserver;

	HexEditorView(MarkedBuffer buffer) {
		// Columns sit 4 pixels apart, with no vertical gap.
		super(new FlowLayout(FlowLayout.LEFT, 4, 0));
		gridView = new GridView(buffer);
		editor = new GridEditor(buffer);
		addressView = new ByteGridView(new HexRowSource(this));
		// Keyboard focus goes only to the hex and text columns.
		addressView.setFocusable(false);
		hexObserver = new HexSelectionObserver(this);
		textObserver = new TextSelectionObserver(this);
		gridView.addEditListener(hexObserver); //  Hex moves are followed by the text column,
		editor.addEditListener(textObserver); //  and text moves by the hex column.
		// Lets update refresh the address column when the buffer changes.
		buffer.addObserver(this);
		setBackground(Color.WHITE);
		// Added in this order, so the columns read address, hex, text from left to right.
		add(addressView);
		add(gridView);
		add(editor);
	}

	/**
	 * The address column gets new rows when the buffer grows or shrinks.
	 */
	public final void update(Observable o, Object arg) {
		if (arg instanceof ByteChunkEvent) {
			addressView.refresh();
		}
	}

	public void setEnabled(boolean enabled) {
		// Swing does not pass the enabled state down to children, so each column is set here.
		super.setEnabled(enabled);
		gridView.setEnabled(enabled);
		editor.setEnabled(enabled);
		addressView.setEnabled(enabled);
	}

	final void moveCursor(Position p) {
		// Only the hex column is moved here; these methods and the getters below all work on the
		// hex column.
		gridView.moveTo(p);
	}

	final void select(ByteSpan span) {
		gridView.setSelectionSpan(span);
	}

	final void activateHexColumn() {
		gridView.requestFocusInWindow();
	}

	final void activateTextColumn() {
		editor.requestFocusInWindow();
	}

	/** Pixel offset of the selection's first row, for scrolling it into view. */
	final int getScrollOffset() {
		return gridView.getSelectionOffset();
	}

	final Position getCursorPosition() {
		return gridView.getCaretPosition();
	}

	final ByteSpan getSelectionSpan() {
		return gridView.getSelection();
	}
}
