package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Base of the carets of a byte grid.  Keeps the caret cell and the selection anchor, moves the
 * caret on arrow keys and mouse clicks or drags, blinks the caret and scrolls its cell into view.
 */
abstract class CaretModel {
	
	ByteGridView component;
	/** Blink phase: the caret is drawn only while this is true. */
	boolean caretVisible =true;
	/**
	 * Toggles the blink phase every 500 ms.
	 */
	Timer blinkTimer =new Timer(500, new ToggleListener(this));
	private int row, column, selectionRow, selectionColumn;
	private boolean anchored;
	private ScrollRepaintTask pendingScroll;
	
/** Connects this caret to its grid: key, mouse and focus listeners, and the blink timer. */
	void attach(ByteGridView c) {
		component =c;
		c.addKeyListener(new KeyHandler(this));
		MouseDispatcher m =new MouseDispatcher(this);
		c.addMouseListener(m);
		c.addMouseMotionListener(m);
		// The caret and the selection colors depend on focus.
		c.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) { blinkTimer.restart(); component.repaint(); }
			public void focusLost(FocusEvent e) { blinkTimer.stop(); component.repaint(); }
			});
		// A closed window stops the blinking, so the timer does not keep the grid alive.
		c.addHierarchyListener(new HierarchyListener() {
			public void hierarchyChanged(HierarchyEvent e) { if(!component.isDisplayable()) blinkTimer.stop(); }
			});
		blinkTimer.start();
		}
	
	ByteGridView getComponent() { return component; }
	
	int getRow() { return row; }
	
	int getColumn() { return column; }
	
	int getSelectionRow() { return selectionRow; }
	
	int getSelectionColumn() { return selectionColumn; }
	
/** Whether a selection anchor is set. */
	boolean hasSelection() { return anchored; }
	
	void clearSelection() { anchored =false; }
	
	private void setAnchor() {
		selectionRow =row;
		selectionColumn =column;
		anchored =true;
		}
	
/** Whether there is a non-empty selection to paint. */
	boolean isActive() { return getPosition() !=null; }
	
/** Moves the caret to a cell and queues one scroll and repaint of it. */
	public void moveTo(int row, int col) {
		this.row =row;
		this.column =col;
		// Moves made before the queued task runs share it; a new task is queued only after
		// setPendingScroll clears the field.
		if(pendingScroll ==null) {
			pendingScroll =new ScrollRepaintTask(this);
			SwingUtilities.invokeLater(pendingScroll);
			}
		}
	
	void setPendingScroll(ScrollRepaintTask t) { pendingScroll =t; }
	
	/**
	 * Wraps to the first cell of the next row; at the last cell the caret stays put.
	 */
	public void moveNext() {
		if(column<component.getColumnCount()-1) moveTo(row,column+1);
		else if(row<component.getRowCount()-1) moveTo(row+1,0);
		}
	
	/**
	 * Wraps to the last cell of the previous row; at the first cell the caret stays put.
	 */
	public void movePrevious() {
		if(column>0) moveTo(row,column-1);
		else if(row>0) moveTo(row-1,component.getColumnCount()-1);
		}
	
	public void moveUp() {
		if(row>0) moveTo(row-1,column);
		}
	
	public void moveDown() {
		if(row<component.getRowCount()-1) moveTo(row+1,column);
		}
	
	Rectangle getCellBounds() { return component.cellBounds(getRow(),getColumn()); }
	
	abstract Color getCaretColor();
	
	Color getSelectionColor() { return Color.BLACK; }
	
/** Returns the grid point (x the column, y the row) of the selection start, or null. */
	abstract Point getPosition();
	
	abstract boolean isSelected(int row, int col);
	
	abstract void paintCaret(Graphics g);
	
/**
 * Moves the caret on the arrow, HOME and END keys.  With Shift the selection is extended from
 * the anchor, which is set first if there is none; without Shift the anchor is dropped.
 */
	protected void handleKey(KeyEvent e) {
		// Typed and released events pass through unhandled and unconsumed.
		if(e.getID() !=KeyEvent.KEY_PRESSED) return;
		int code =e.getKeyCode();
		if(code !=KeyEvent.VK_LEFT && code !=KeyEvent.VK_RIGHT && code !=KeyEvent.VK_UP &&
		   code !=KeyEvent.VK_DOWN && code !=KeyEvent.VK_HOME && code !=KeyEvent.VK_END) return;
		// The anchor is set before moving, so it stays at the cell where the Shift selection
		// began.
		if(e.isShiftDown()) { if(!anchored) setAnchor(); }
		else clearSelection();
		switch(code) {
			case KeyEvent.VK_LEFT: movePrevious(); break;
			case KeyEvent.VK_RIGHT: moveNext(); break;
			case KeyEvent.VK_UP: moveUp(); break;
			case KeyEvent.VK_DOWN: moveDown(); break;
			// HOME and END stay on the current row.
			case KeyEvent.VK_HOME: moveTo(row,0); break;
			case KeyEvent.VK_END: moveTo(row,component.getColumnCount()-1); break;
			default:
			}
		// Only the keys handled above are consumed.
		e.consume();
		}
	
/** A press takes the focus and moves the caret to the cell under the mouse; Shift extends the selection. */
	protected void handleMouse(MouseEvent e) {
		if(e.getID() !=MouseEvent.MOUSE_PRESSED) return;
		// Taking the focus lets the following keys reach this grid's key handler.
		component.requestFocusInWindow();
		if(e.isShiftDown()) { if(!anchored) setAnchor(); }
		else clearSelection();
		Point p =component.pointToCell(e.getPoint());
		// pointToCell gives the column in x and the row in y, hence the swapped arguments.
		moveTo(p.y,p.x);
		}
	
/** Dragging selects from the anchor to the cell under the mouse. */
	protected void handleDrag(MouseEvent e) {
		if(e.getID() !=MouseEvent.MOUSE_DRAGGED) return;
		// A press without Shift clears the anchor, so the first drag event anchors at the pressed
		// cell.
		if(!anchored) setAnchor();
		Point p =component.pointToCell(e.getPoint());
		moveTo(p.y,p.x);
		}
	
	} // end class CaretModel
