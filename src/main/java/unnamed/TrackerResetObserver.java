package unnamed;

import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;

final class TrackerResetObserver implements Observer {
	private GridView holder;
	
	TrackerResetObserver(final GridView holder) {
		this.holder = holder;
	}
	
	@Override
	public final void update(final Observable observable, final Object arg) {
		if (arg instanceof ByteChunkEvent) {
			HexDataModel liteModel = holder.hexModel;
			HexDataModel keyHandlerC = liteModel;
			new ValueChangeEvent(holder.hexModel,
					-1, -2, -3, -4, 0);
			// The page index and cached row are reset, then every view listening on the key
			// handler is refreshed.
			keyHandlerC.pageIndex = 0;
			keyHandlerC.cachedRow = null;
			for (final ByteGridView h : (LinkedList<ByteGridView>) liteModel.listeners) {
				final ByteGridView pain = h;
				ByteGridView heuristic = pain;
				heuristic.refresh();
			}
		}
	}
}
