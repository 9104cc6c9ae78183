package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import javax.swing.UIManager;

/**
 * Model for a caret and selection within a byte editor grid.  It is used whenever the
 * user moves the caret, or extends a selection, in the byte editor.
 *
 * <p>This caret model is actually used to represent both the caret (where the next byte typed
 * will go) and the start of the selection (when the selection is empty) or the caret + selection
 * (when the selection is not empty).</p>
 *
 */
final class ByteCaret extends CaretModel {
	
	private GridEditor view;
	private Color caretColor =Color.black, unfocusedSelectionColor =new Color(0xE1E1E1);
	
	ByteCaret(GridEditor view) { this.view =view; }
	
/**
 * Moves the caret to the given cell in the grid.  Before the move, checks for whether the cell
 * is valid, and if not, adjusts the column so that the cursor is at the end of the line, or if
 * there aren't that many lines of data, then it doesn't move.  Also fires a {@link CaretUpdateEvent}
 * for any views that should know when the cursor or selection moves (such as the status bar).
 * The end of a non-empty selection is moved back over unused bytes.
 * <br><br>
 * Overrides CaretModel.moveTo().
 */
	@Override
	public final void moveTo(int r, int c) {
		// Any exception while checking the target cell leaves r and c as passed in, so the caret
		// still moves.
		try {
			int tempr =r, tempc =c;
			// A column past the row end wraps into later rows. For example, with 16 bytes per row,
			// c=35 becomes column 3, two rows down.
			if(tempc>=view.bytesPerRow) { tempc =tempc%view.bytesPerRow; tempr+=(c/view.bytesPerRow); }
			else while(tempc<0) { tempc+=view.bytesPerRow; tempr--; }
			// A row equal to the row count is one past the last row, so the caret does not move.
			if(tempr ==view.getRowCount()) return;
			byte[] b =new byte[view.bytesPerRow];
			int l =0;
			// If the row holds no data, read returns -1 and the caret goes to column 0. If the row
			// is short, with l bytes, the caret is clamped to column l, just after its last byte.
			if((l =view.model.read(view.model.cursorAt(tempr*view.bytesPerRow), b)) ==-1) { r =tempr; c =0; }
			else if(l<=tempc){ r =tempr; c =l; }
			}
		catch(Exception e) { }
		// The selection is rebuilt from the new caret and selection anchor after the move.
		super.moveTo(r,c);
		Position cursor =view.rowModel.getCell(getRow(),getColumn()), selectionCursor;
		ByteSpan selection =null;
		if(hasSelection()) {
			selectionCursor =view.rowModel.getCell(getSelectionRow(),getSelectionColumn());
			Position selectionStart, selectionEnd;
			// The start and end are ordered so that start <= end, whichever way the user extended
			// the selection.
			if(selectionCursor.compareTo(cursor)<=0) { selectionStart =selectionCursor; selectionEnd =cursor; }
			else { selectionStart =cursor; selectionEnd =selectionCursor; }
			// Correct the selection if necessary to disclude unused bytes.
			byte[] buffer =new byte[1];
			// The end steps back over unreadable bytes but never goes below offset 0.
			while(selectionEnd.getOffset()>0 && view.model.read(selectionEnd,buffer)<0)
				selectionEnd =selectionEnd.shift(-1);
			selection =new ByteSpan(selectionStart,selectionEnd);
			}
		view.setSelectionSpan(selection);
		// The event is built after setSelectionSpan so listeners see the corrected selection.
		view.fireEvent(new CaretUpdateEvent(view,view.model,cursor,view.getSelection(),null,0x02));
		} // end moveTo(int, int)
	
/** Moves the caret position to the byte at the given position (offset) in the document. */
	public final void moveTo(Position position) {
		Position p =view.rowModel.getCell(getRow(),getColumn());
		// If the caret is already on that byte, nothing happens and no event is fired.
		if(p.compareTo(position) ==0) return;
		Point point=view.rowModel.toPoint(position);
		// The column is one past the cell of position. Callers pass the byte before their target;
		// see typeChar and deleteSpan.
		moveTo(point.y,point.x+1);
		}
	
/**
 * Returns the look and feel's text selection background color while the view has focus,
 * otherwise a light gray.
 * <br><br>
 * Overrides CaretModel.getCaretColor().
 */
	@Override
	public final Color getCaretColor() {
		if(view.hasFocus()) return (Color)UIManager.get("TextArea.selectionBackground");
		return unfocusedSelectionColor;
		}
	
/**
 * Returns the look and feel's text selection foreground color while the view has focus, otherwise
 * the superclass's color.  Overrides CaretModel.getSelectionColor().
 */
	@Override
	public final Color getSelectionColor() {
		Color selectionColor =null;
		if(view.hasFocus()) selectionColor =(Color)UIManager.get("TextArea.selectionForeground");
		// If the look and feel has no selection foreground, the superclass color is used.
		return selectionColor !=null? selectionColor: super.getSelectionColor();
		}
	
/**
 * Returns the grid point (x the column, y the row) of the start of the current selection, or null
 * if there is no non-empty selection.
 */
	@Override
	public final Point getPosition() {
		ByteSpan s =view.getSelection();
		if(s !=null && s.getLength()>0) {
			TextRowModel h =view.rowModel;
			// Returns a new Point holding the selection start.
			Point p =h.toPoint(s.start);
			return new Point(p.x,p.y);
			}
		return null;
		}
	
/**
 * Checks to see whether the position in the document at (row, col) is within the current selection.
 */
	@Override
	public final boolean isSelected(int row, int col) {
		ByteSpan s =view.getSelection();
		if(s !=null) {
			return s.contains(view.rowModel.getCell(row,col));
			}
		return false;
		}
	
/**
 * Draws the caret as a vertical line at the left edge of its cell.  Checks an internal Boolean,
 * {@link CaretModel CaretModel.caretVisible}, to decide whether or not to paint the caret
 * on this particular repaint cycle.
 */
	@Override
	public final void paintCaret(Graphics g1) {
		// When caretVisible is false, no caret is drawn on this pass.
		if(caretVisible) {
			Rectangle r =getCellBounds();
			g1.setColor(caretColor);
			// height-1 keeps the line inside the cell's bounds.
			g1.drawLine(r.x,r.y,r.x,r.y+r.height-1);
			}
		}
	
/**
 * When a character is typed, types a byte corresponding to that
 * character into the editor at the cursor position; if there was a previous
 * selection, deletes it first, then inserts the byte.
 */
	public final void typeChar(char keychar) {
		if(keychar !=KeyEvent.CHAR_UNDEFINED &&
		   keychar !=KeyEvent.VK_ESCAPE && keychar !=KeyEvent.VK_ENTER &&
		   keychar !=KeyEvent.VK_DELETE && keychar !=KeyEvent.VK_BACK_SPACE) {
			// Only characters 0 to 255 fit in one byte; others are refused.
			int bytechar =keychar;
			if(bytechar<0 || bytechar>255) return;
			int length =0;
			if(view.selectionSpan !=null) { // Delete selection if there is one
				if(view.selectionSpan.getLength()>0) {
					length =(int)view.selectionSpan.getLength();
					// This places the caret at the selection start. For start 10 and end 14, the
					// length is 5, end.shift(-5) is 9, and moveTo adds one column, giving 10.
					// The span is kept first: moveTo clears a selection this caret did not anchor.
					ByteSpan s =view.selectionSpan;
					moveTo(s.end.shift(-length));
					view.getModel().deleteBytes(s.start,length);
					clearSelection();
					}
				}
			// Now insert the character
			Position pos =view.rowModel.getCell(getRow(),getColumn());
			view.getModel().insertByte(pos,(byte)keychar);
			moveNext();
			// After an insert, no selection remains.
			view.setSelectionSpan((ByteSpan)null);
			}
		}
	
	/**
	 * Deletes an inclusive span and leaves the caret at its start, clearing both selection states.
	 */
	public final void deleteSpan(ByteSpan s) {
		moveTo(s.end.shift(-s.getLength()));
		view.getModel().deleteBytes(s.start,(int)s.getLength());
		clearSelection();
		view.setSelectionSpan((ByteSpan)null);
		}
	
/**
 * Passes the event to the superclass's handleKey(), then implements BACKSPACE, DELETE and END
 * on key presses, and inserts typed characters as bytes.
 *
 * <p>Implements moving backward through the grid if the user hits BACKSPACE, and deleting characters
 * or bytes when the user hits BACKSPACE or DELETE.</p>
 */
	@Override
	protected final void handleKey(KeyEvent e) {
		super.handleKey(e);
		ByteSpan selection =view.getSelection();
		if(e.getID() ==KeyEvent.KEY_PRESSED) {
			switch(e.getKeyCode()) {
				case KeyEvent.VK_BACK_SPACE:
					if(selection !=null && selection.getLength()>0) { deleteSpan(selection); return; }
					// Deletes the byte before the caret. At column 0 it deletes the last column of
					// the previous row instead; at row 0, column 0 it does nothing.
					if(getColumn()>0) {
						Position pos =view.rowModel.getCell(getRow(),getColumn()-1);
						view.getModel().deleteBytes(pos,1);
						movePrevious();
						return;
						}
					else if(getRow()>0) {
						Position pos =view.rowModel.getCell(getRow()-1,view.getColumnCount()-1);
						view.getModel().deleteBytes(pos,1);
						movePrevious();
						return;
						}
					return;
				case KeyEvent.VK_DELETE:
					Position pos;
					if(selection !=null && selection.getLength()>0) {
						deleteSpan(selection);
						return;
						}
					pos =view.rowModel.getCell(getRow(),getColumn());
					view.getModel().deleteBytes(pos,1);
					return;
				// END is consumed so no other handler acts on it.
				case KeyEvent.VK_END: e.consume(); return;
				default:
				}
			}
		// Only typed keys with no modifier other than Shift insert bytes, so Ctrl and Alt
		// combinations are ignored.
		if((e.getID()==KeyEvent.KEY_TYPED)&&((e.getModifiers()|KeyEvent.SHIFT_MASK)==KeyEvent.SHIFT_MASK)) {
			typeChar(e.getKeyChar());
			e.consume();
			return;
			}
		} // end handleKey(KeyEvent)

	} // end class ByteCaret
