package unnamed;

import java.util.EventListener;

/**
 * Listener told by a byte grid whenever its caret or selection moves.
 */
public interface EditListener extends EventListener {
	
	/**
	 * Called for every caret or selection move the source reports.
	 */
	public void onEdit(CaretUpdateEvent e);
	
}
