package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;

import javax.swing.UIManager;

/**
 * Caret for a hex byte grid that tracks which digit of a byte cell it sits on. atLeftEdge marks
 * the edge position, and pendingEdit marks that the next typed digit starts a fresh byte instead
 * of advancing.
 */
final class EditCaret extends CaretModel {
	
	private GridView grid;
	private Color inactiveColor;
	private Color foreground, background;
	private boolean atLeftEdge,pendingEdit;
	
	EditCaret(GridView parent) {
		grid=parent;
		inactiveColor=new Color(0xe1, 0xe1, 0xe1);
		foreground=Color.BLACK;
		background=Color.BLACK;
		pendingEdit=false;
		atLeftEdge=true;
	}
	
	public final void movePrevious() {
		// Only at column 0 on the high digit does going back stay in place. It just flips to the
		// left-edge state and marks an edit as pending.
		if (getColumn()!=0 || atLeftEdge) super.movePrevious();
		else {
			pendingEdit=true;
			atLeftEdge=true;
		}
	}
	
	public final void moveNext() {
		// On the last column the caret wraps to the next row and resets to the left-edge, pending
		// state.
		if (getColumn()==grid.getColumnCount()-1) {
			super.moveNext();
			atLeftEdge=true;
			pendingEdit=true;
		}
		else if (atLeftEdge) {
			// The caret only steps onto the high digit when a byte exists at the start of this
			// row. A read of -1 leaves the caret where it is.
			if (grid.model.readByte(grid.model.cursorAt(getRow()*grid.bytesPerRow))!=-1) {
				atLeftEdge=false;
				pendingEdit=false;
			}
		}
		else {
			super.moveNext();
		}
	}
	
	public final void moveUp() {
		if (atLeftEdge) {
			super.moveUp();
			atLeftEdge=true;
			pendingEdit=true;
		}
		else super.moveUp();
	}
	
	public final void moveDown() {
		if (atLeftEdge) {
			super.moveDown();
			atLeftEdge=true;
			pendingEdit=true;
		}
		else super.moveDown();
	}
	
	public final void moveTo(int row, int cell) {
		// Clicking column 0 of the current row while already at the left edge is a no-op. This
		// avoids refiring the selection event.
		if (atLeftEdge && cell==0 && row==getRow()) return;
		
		boolean leftEdge=false;
		try {
			// Each byte takes digitCount digits plus one separator column. With digitCount 2 and
			// bytesPerRow 16, maxCol is 3*16-1=47.
			int maxCol=(grid.digitCount+1)*grid.bytesPerRow-1;
			// wrapped position; only applied when clamped to the end of the data
			int wrappedCell=cell;
			int wrappedRow=row;
			if (wrappedCell>=maxCol) {
				wrappedRow+=cell/maxCol;
				wrappedCell=wrappedCell%maxCol;
			}
			else while (wrappedCell<0) {
				wrappedCell+=maxCol;
				wrappedRow--;
			}
			byte[] inlineData=new byte[grid.bytesPerRow];
			int i;
			// Past the end of the data, the caret snaps to column 0 of the wrapped row. If the row
			// holds fewer bytes than the target column, it clamps to that row's last byte column.
			if ((i=grid.model.read(grid.model.cursorAt(wrappedRow*grid.bytesPerRow), inlineData))==-1) {
				cell=0;
				row=wrappedRow;
				leftEdge=true;
			}
			else if (i*(grid.digitCount+1)-1<=wrappedCell) {
				cell=i*(grid.digitCount+1)-1;
				row=wrappedRow;
			}
		}
		catch (Exception e) {}
		super.moveTo(row, cell);
		// Left-edge state is set only when the target row had no data.
		pendingEdit=atLeftEdge=leftEdge;
		Position pos1=grid.hexModel.getCell(getRow(), getColumn());
		if (hasSelection()) {
			Position pos2=grid.hexModel.getCell(getSelectionRow(), getSelectionColumn());
			// The span is built with the earlier position first, whichever way the selection was
			// dragged.
			if (pos2.compareTo(pos1)<=0) grid.setSelectionSpan(new ByteSpan(pos2, pos1));
			else grid.setSelectionSpan(new ByteSpan(pos1, pos2));
		}
		else grid.setSelectionSpan(null);
		// Listeners are notified of the new caret and selection after every move, including a
		// clear.
		grid.fireEvent(new CaretUpdateEvent(grid, grid.model, pos1, grid.getSelection(), null, 2));
	}
	
	public final void moveTo(Position pos) {
		Position current=grid.hexModel.getCell(getRow(), getColumn());
		if (current.compareTo(pos)!=0) {
			Point destination=grid.hexModel.locate(pos);
			// locate returns the separator column, so +1 lands on the byte's first digit.
			moveTo(destination.y, destination.x+1);
		}
	}
	
	public final Color getCaretColor() {
		if (grid.hasFocus()) return(Color)UIManager.get("TextArea.selectionBackground");
		return inactiveColor;
	}
	
	public final Color getSelectionColor() {
		Color selected=null;
		if (grid.hasFocus()) selected=(Color)UIManager.get("TextArea.selectionForeground");
		return selected!=null ? selected : super.getSelectionColor(); 
	}
	
	public final Point getPosition() {
		Point position=null;
		ByteSpan window;
		if ((window=grid.getSelection())!=null && window.getLength()>0) {
			Point origin=grid.hexModel.locate(window.start);
			position=new Point(origin.x+1, origin.y);
		}
		return position;
	}
	
	public final boolean isSelected(int row, int col) {
		ByteSpan window;
		if ((window=grid.getSelection())!=null) {
			Point origin=grid.hexModel.locate(window.start);
			// The anchor cell itself is drawn unselected.
			if (origin.x==col && origin.y==row) return false;
			return window.contains(grid.hexModel.getCell(row, col));
		}
		return false;
	}

	/**
	 * An edit is blocked on a separator column (index digitCount within a cell), at the left
	 * edge, or past the model's size. In those cases typing inserts instead of overwriting.
	 */
	private boolean isEditBlocked() {
		if (getColumn()%(grid.digitCount+1)!=grid.digitCount && !atLeftEdge) {
			Position p=grid.hexModel.getCell(getRow(), getColumn());
			MarkedBuffer model;
			if (p.getOffset()<(model=grid.model).size) return false;
		}
		return true;
	}
	
	private char[] readRowChars() {
		char[] result=new char[grid.digitCount];
		int i, startCol, row;
		// This rounds down to the first digit column of the current byte cell.
		startCol=getColumn()-getColumn()%(grid.digitCount+1);
		row=getRow();
		ByteEditorModel source=getComponent().getDocument();
		for (i=0; i<result.length; i++) result[i]=source.getCellChar(row, startCol+i);
		return result;
	}
	
	public final void paintCaret(Graphics g) { 
		if (caretVisible) {
			Rectangle cell=getCellBounds();
			// When blocked, a thin bar is drawn at the left or right edge. Otherwise the digit is
			// drawn inverted.
			if (isEditBlocked()) {
				g.setColor(foreground);
				if (atLeftEdge) g.drawLine(cell.x, cell.y, cell.x, cell.y+cell.height-1);
				else g.drawLine(cell.x+cell.width-1, cell.y, cell.x+cell.width-1, cell.y+cell.height-1);
			}
			else {
				char c=grid.charAt(getRow(), getColumn());
				g.setColor(background);
				g.fillRect(cell.x, cell.y, cell.width, cell.height);
				g.setColor(Color.WHITE);
				g.drawChars(new char[]{c}, 0, 1, cell.x, cell.y+cell.height-grid.descent+1);
			}
		}
	}

	protected final void handleMouse(java.awt.event.MouseEvent e) {
		super.handleMouse(e);
		// A press inside the left margin puts the caret in the left-edge state.
		if (e.getID()==java.awt.event.MouseEvent.MOUSE_PRESSED && e.getPoint().x<=grid.marginX) {
			atLeftEdge=true;
		}
	}
	
	public final void typeChar(char keyChar) {
		try {
			// With a selection, typing replaces the whole span with one byte whose first digit is
			// the typed char and whose other digits are 0.
			if (grid.selectionSpan!=null && grid.selectionSpan.getLength()>0) {
				char[] buf=new char[grid.digitCount];
				buf[0]=keyChar;
				for (int i=1; i<grid.digitCount; i++) {
					buf[i]=Integer.toString(0, grid.radix).charAt(0);
				}
				// The digits are parsed in the grid's radix. Values outside 0..255 are ignored.
				int x=Integer.parseInt(new String(buf), grid.radix);
				if (x<0 || x>255) return;
				int length=(int)grid.selectionSpan.getLength();
				// The span is kept first: moveTo clears a selection this caret did not anchor.
				ByteSpan window=grid.selectionSpan;
				moveTo(window.end.shift(-length+1));
				grid.getModel().deleteBytes(window.start, length);
				grid.getModel().insertByte(window.start, x);
				moveNext();
				clearSelection();
				grid.setSelectionSpan(null);
			}
			
			else if (!isEditBlocked()) {
				// Overwrite changes one digit of the existing byte and writes the parsed value
				// back.
				int colNo=getColumn()%(grid.digitCount+1);
				char[] buf=readRowChars();
				buf[colNo]=keyChar;
				int x=Integer.parseInt(new String(buf), grid.radix);
				if (x<0 || x>255) return;
				MarkedBuffer model=grid.getModel();
				Position pos=grid.hexModel.getCell(getRow(), getColumn());
				model.overwriteRange(pos, new byte[]{(byte)x}, 0, 1);
				if (!pendingEdit) {
					moveNext();
					// After the last digit on the final row, the caret advances only if that row
					// has data.
					if (!isEditBlocked()) return;
					if (getColumn()==0 && getRow()==grid.getRowCount()-1) {
						byte[] inlineData=new byte[grid.bytesPerRow];
						int count=grid.model.read(grid.model.cursorAt(getRow()*grid.bytesPerRow), inlineData);
						if (count>0) moveNext();
					}
					else moveNext();
				}
				else {
					moveNext();
					pendingEdit=true;
					if (getColumn()==0) atLeftEdge=true;
				}
			}
			
			else {
				char[] buf=new char[grid.digitCount];
				buf[0]=keyChar;
				for (int i=1; i<grid.digitCount; i++) {
					buf[i]=Integer.toString(0, grid.radix).charAt(0);
				}
				int x=Integer.parseInt(new String(buf), grid.radix);
				if (x<0 || x>255) return;
				// In the insert case, a byte goes before the current cell at the left edge, and
				// otherwise after it.
				int col=(atLeftEdge ? getColumn() : getColumn()+grid.digitCount+1);
				Position pos=grid.hexModel.getCell(getRow(), col);
				grid.getModel().insertByte(pos, x);
				moveNext();
				moveNext();
				pendingEdit=true;
			}
		}
		
		catch (NumberFormatException nfe) {};
	}
	
	public final void deleteSelection(ByteSpan window) {
		boolean forward=true;
		Position pos1=window.end.shift(-window.getLength());
		// Offset -1 means the span starts at the beginning of the data. The caret then goes to
		// offset 0 and does not step forward afterwards.
		if (pos1.getOffset()==-1) {
			pos1=pos1.shift(1);
			forward=false;
		}
		moveTo(pos1);
		grid.getModel().deleteBytes(window.start, (int)window.getLength());
		clearSelection();
		grid.setSelectionSpan(null);
		if (forward) {
			moveNext();
			moveNext();
		}
		pendingEdit=true;
		if (getColumn()==0) atLeftEdge=true;
	}
	
	protected final void handleKey(java.awt.event.KeyEvent e) {
		super.handleKey(e);
		ByteSpan selection=grid.getSelection();
		if (e.getID()==java.awt.event.KeyEvent.KEY_PRESSED) {
			switch (e.getKeyCode()) {
			
			case java.awt.event.KeyEvent.VK_BACK_SPACE: {
				if (selection!=null && selection.getLength()>0) {
					deleteSelection(selection);
				}
				else if (isEditBlocked()) {
					if (getColumn()>0) {
						Position pos=grid.hexModel.getCell(getRow(), getColumn()-1);
						grid.getModel().deleteBytes(pos, 1);
						movePrevious();
						if (!isEditBlocked()) {
							movePrevious();
							if (getColumn()==0) atLeftEdge=true;
							else movePrevious();
							pendingEdit=true;
						}
					}
					else if (getRow()>0) {
						Position pos=grid.hexModel.getCell(getRow()-1, grid.getColumnCount()-1);
						grid.getModel().deleteBytes(pos, 1);
						movePrevious();
						if (!isEditBlocked()) {
							movePrevious();
							movePrevious();
						}
					}
				}
			} break;
			
			case java.awt.event.KeyEvent.VK_DELETE: {
				if (selection!=null && selection.getLength()>0) {
					boolean forward=true;
					Position pos1=selection.end.shift(-selection.getLength());
					if (pos1.getOffset()==-1) {
						pos1=pos1.shift(1);
						forward=false;
					}
					moveTo(pos1);
					grid.getModel().deleteBytes(selection.start, (int)selection.getLength());
					clearSelection();
					grid.setSelectionSpan(null);
					if (forward) {
						moveNext();
						moveNext();
					}
					pendingEdit=true;
					if (getColumn()==0) atLeftEdge=true;
				}
				else if (isEditBlocked()) {
					Position pos=grid.hexModel.getCell(getRow(), getColumn()+1);
					grid.getModel().deleteBytes(pos, 1);
				}
			} break;
			
			case java.awt.event.KeyEvent.VK_END: {
				e.consume();
			} break;
			}
		}
		else if (e.getID()==java.awt.event.KeyEvent.KEY_TYPED) {
			// Plain or shift-only typed keys are handled. Any other modifier is left for other
			// handlers.
			if ((e.getModifiers()|InputEvent.SHIFT_MASK)==InputEvent.SHIFT_MASK) {
				typeChar(e.getKeyChar());
				e.consume();
			}
		}
	}
	
}
