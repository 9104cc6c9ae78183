package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.util.Iterator;
import java.util.LinkedList;

public class GridView extends ByteGridView implements EventSource {

	protected MarkedBuffer model;
	protected int bytesPerRow = 16;
	protected int radix;
	protected int digitCount; //  How many chars in cell representing one byte.
	protected ByteSpan selectionSpan;
	protected HexDataModel hexModel; //  Hex-numbered document model.
	private EditCaret caret;
	private LinkedList listeners = new LinkedList();
	private HexColumnResetObserver modelObserver;

	public GridView(MarkedBuffer model) {
		super(null);
		hexModel = new HexDataModel(this);
		caret = new EditCaret(this);
		modelObserver = new HexColumnResetObserver(this);
		// The model field is still null here, so this removal never runs.
		if (this.model != null) {
			model.deleteObserver(modelObserver);
		}
		this.model = model; //  The 'external' model.
		if (this.model != null) {
			model.addObserver(modelObserver);
		}
		setDocument(hexModel); //  'Internal' model of GridView.
		setCaret(caret); //  Aka controller for caret and mouse.
		setSelectionSpan((ByteSpan)null);
		moveTo(model.cursorAt(0));
		//  Set default configuration.
		radix = 16;
		// Digits needed for the largest byte value in base radix: 255 in base 16 is "ff", so
		// 2.
		digitCount = Integer.toString(255, radix).length();
		//  Set display colors.
		setBackground(Color.WHITE);
		setForeground(Color.BLACK);
	}

	public final int getBytesPerRow() {
		return bytesPerRow;
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension result = super.getPreferredSize();
		// Each of bytesPerRow bytes takes digitCount characters plus a separator, with none after the
		// last; for 16 bytes of 2 digits that is 16*3-1 = 47 characters.
		int width = bytesPerRow * (digitCount + 1) - 1;
		result.width = marginX + width * charWidth;
		return result;
	}

	@Override
	public Dimension getMinimumSize() {
		Dimension result = super.getMinimumSize();
		int width = bytesPerRow * (digitCount + 1) - 1;
		result.width = marginX + width * charWidth;
		return result;
	}

	public final MarkedBuffer getModel() {
		return model;
	}

	public final Position getCaretPosition() {
		return hexModel.getCell(caret.getRow(), caret.getColumn());
	}

	public final void moveTo(Position cursor) {
		caret.moveTo(cursor);
	}

	public final ByteSpan getSelection() {
		return selectionSpan;
	}

	/**
	 * Select given range.
	 * 
	 * @param span
	 *            Range to select
	 */
	public final void setSelectionSpan(ByteSpan span) {
		selectionSpan = span;
		Position pos = getCaretPosition();
		fireEvent(new CaretUpdateEvent(this, model, pos, span, null, 1));
		repaint();
	}

	public final void addEditListener(EditListener v) {
		listeners.add(v);
	}

	public final void fireEvent(CaretUpdateEvent r) {
		Iterator iter = listeners.iterator();
		while (iter.hasNext()) {
			EditListener l = (EditListener)iter.next();
			l.onEdit(r);
		}
	}

	/**
	 * Checks whether the view is active: the base view must be active and
	 * nothing may be selected.
	 */
	@Override
	public final boolean isActive() {
		if (super.isActive()) {
			// Only active when there is no non-empty selection
			if (selectionSpan == null || selectionSpan.getLength() == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The selected hex digits without the spaces between the bytes, as the hex channel that Find
	 * searches holds them.
	 */
	@Override
	public String getSelectedText() {
		String selected = super.getSelectedText();
		return selected == null ? null : selected.replace(" ", "");
	}

	/**
	 * Puts the selected text on the clip board.
	 */
	public void copy() {
		// Spaces are removed so the clipboard gets bare digits.
		String selected = getSelectedText();
		if (selected != null) selected = selected.replace(" ", "");
		if (selected != null && selected.length() > 0) {
			StringSelection ss = new StringSelection(selected);
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, null);
		}
	}

	/**
	 * Copies the current selection to the clip board and deletes it.
	 */
	public void cut() {
		if (selectionSpan != null && selectionSpan.getLength() > 0) {
			copy();
			caret.deleteSelection(selectionSpan);
		}
	}

	public void paste() {
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		Transferable contents = clipboard.getContents(null);
		try {
			if (contents != null && contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
				String text = (String)contents.getTransferData(DataFlavor.stringFlavor);
				// Pasted text is fed one character at a time as if typed; transfer failures are
				// ignored.
				for (int i = 0; i < text.length(); i++) {
					caret.typeChar(text.charAt(i));
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Paints component on screen.
	 * 
	 * @param g
	 *            Graphics helper object
	 */
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D gg = (Graphics2D)g;
		Rectangle r = gg.getClipBounds();
		gg.setColor(Color.LIGHT_GRAY);
		// Draws three separators, after bytes 4, 8 and 12; column (i+1)*4*(digitCount+1), for
		// example 12 with 2 digits, and the line lies midway between it and the column before.
		for (int i = 0; i < 3; i++) {
			Rectangle r1 = cellBounds(0, ((i + 1) << 2) * (digitCount + 1));
			Rectangle r2 = cellBounds(0, ((i + 1) << 2) * (digitCount + 1) - 1);
			int x = (r1.x + r2.x) / 2;
			gg.drawLine(x, r.y, x, r.y + r.height);
		}
	}

}
