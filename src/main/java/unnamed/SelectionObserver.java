package unnamed;

import java.util.LinkedList;

final class SelectionObserver implements EditListener {

	boolean enabled;
	private EditorHost owner;

	private SelectionObserver(EditorHost owner, byte unused) {
		this.owner = owner;
		this.enabled = true;
	}

	public final void onEdit(RecordEvent r) {
		/*
		 * A chunk event refreshes all views of the row manager.
		 */
		if (r.handler != null && r.handler instanceof ByteChunkEvent) {
			// The event object is built and dropped without being used.
			new RowManagerEvent(owner.manager.getModel(), -1, -2, -3, -4, 0);
			HexRowManager manager = (HexRowManager)owner.manager.getModel();
			for (ByteGridView view : (LinkedList<ByteGridView>)manager.views) {
				view.refresh();
				// The cache reset runs once per view, inside the loop.
				manager.cachedIndex = 0;
				manager.cachedValue = null;
			}
		}
		if (!enabled) {
			return;
		}
		ListenerGuard guard = owner.guard;
		// The guard is off while the caret moves to the event's start and end, then back on; an
		// exception from moveTo leaves it off.
		guard.enabled = false;
		owner.editor.moveTo(r.from);
		owner.editor.moveTo(r.to);
		owner.guard.enabled = true;
	}

	SelectionObserver(EditorHost owner2) {
		this(owner2, (byte) 0);
	}

}
