package unnamed;

import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;

/**
 * Watches the buffer; any argument other than a ByteChunkEvent is ignored.
 */
final class HexColumnResetObserver implements Observer {
	private GridView holder;
	
	HexColumnResetObserver(final GridView holder) {
		this.holder = holder;
	}
	
	@Override
	public final void update(final Observable observable, final Object arg) {
		if (arg instanceof ByteChunkEvent) {
			HexDataModel model = holder.hexModel;
			new ValueChangeEvent(holder.hexModel,
					-1, -2, -3, -4, 0);
			// The cached row is reset, then every view listening on the hex model is refreshed.
			model.cachedRowIndex = 0;
			model.cachedRow = null;
			// The listeners list must hold only ByteGridView entries, or the loop's cast throws.
			for (final ByteGridView view : (LinkedList<ByteGridView>) model.listeners) {
				view.refresh();
			}
		}
	}
}
