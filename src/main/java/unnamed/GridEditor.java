package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.util.Iterator;
import java.util.LinkedList;

public class GridEditor extends ByteGridView implements EventSource {

	protected MarkedBuffer model;
	protected int bytesPerRow = 16;
	protected ByteSpan selectionSpan;
	protected TextRowModel rowModel;
	private ByteCaret caret;
	private LinkedList listeners = new LinkedList();
	private TextColumnResetObserver resetObserver;

	public GridEditor(MarkedBuffer buffer) {
		super(null);
		rowModel = new TextRowModel(this);
		caret = new ByteCaret(this);
		resetObserver = new TextColumnResetObserver(this);
		// The model field is still null here, so this removal never runs.
		if (this.model != null) {
			buffer.deleteObserver(resetObserver);
		}
		this.model = buffer; //  The 'external' model.
		if (this.model != null) {
			buffer.addObserver(resetObserver);
		}
		setDocument(rowModel); //  'Internal' model of GridEditor.
		setCaret(caret); //  Aka controller for caret.
		setSelectionSpan((ByteSpan)null);
		moveTo(buffer.cursorAt(0));
		//  Set display colors.
		setBackground(Color.WHITE);
		setForeground(Color.BLACK);
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension result = super.getPreferredSize();
		// One character per byte, so the width is bytesPerRow characters.
		int width = bytesPerRow;
		result.width = marginX + width * charWidth;
		return result;
	}

	@Override
	public Dimension getMinimumSize() {
		Dimension result = super.getMinimumSize();
		int width = bytesPerRow;
		result.width = marginX + width * charWidth;
		return result;
	}

	public final MarkedBuffer getModel() {
		return model;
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
		this.selectionSpan = span;
		Position pos = rowModel.getCell(caret.getRow(), caret.getColumn());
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
	 * Puts the selected text on the clip board.
	 */
	public void copy() {
		// Unlike GridView, spaces in the selection are kept.
		String selected = getSelectedText();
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
			caret.deleteSpan(selectionSpan);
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
}
