package unnamed;

import java.util.LinkedList;

final class HexSelectionObserver implements EditListener {

	/**
	 * When false, onEdit still refreshes on a chunk event but does not move the text column.
	 */
	boolean enabled;
	private HexEditorView owner;

	private HexSelectionObserver(HexEditorView owner, byte unused) {
		this.owner = owner;
		this.enabled = true;
	}

	public final void onEdit(CaretUpdateEvent r) {
		/*
		 * A chunk event refreshes all views of the address column.
		 */
		if (r.handler != null && r.handler instanceof ByteChunkEvent) {
			// The event object is built and dropped without being used.
			new ValueChangeEvent(owner.addressView.getDocument(), -1, -2, -3, -4, 0);
			HexRowSource rowSource = (HexRowSource)owner.addressView.getDocument();
			for (ByteGridView view : (LinkedList<ByteGridView>)rowSource.listeners) {
				view.refresh();
				// The cache reset runs once per view, inside the loop.
				rowSource.cachedIndex = 0;
				rowSource.cachedRow = null;
			}
		}
		if (!enabled) {
			return;
		}
		TextSelectionObserver observer = owner.textObserver;
		// The text observer is off while the caret and selection follow the event, then back on; an
		// exception from moveTo leaves it off.
		observer.enabled = false;
		// The text caret lands one byte after the position it is given, so it gets the byte before.
		owner.editor.moveTo(r.position.shift(-1));
		// The selection is set after the move.
		owner.editor.setSelectionSpan(r.span);
		owner.textObserver.enabled = true;
	}

	HexSelectionObserver(HexEditorView owner) {
		this(owner, (byte) 0);
	}

}
