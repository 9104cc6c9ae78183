package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Toggles the caret state and repaints its cell.
 */
final class ToggleListener implements ActionListener
{
	private CaretModel caret;

	/**
	 * Creates a new instance of ToggleListener.
	 */
	ToggleListener(CaretModel caret)
	{
		this.caret = caret;
	}

	/**
	 * Performs the action when invoked.
	 *
	 * @param ae the action event
	 */
	public final void actionPerformed(ActionEvent ae)
	{
		// Flipping this flag on each timer tick is what makes the caret blink; only the caret's
		// cell is repainted.
		caret.caretVisible = !caret.caretVisible;
		caret.component.repaint(caret.getCellBounds());
	}
}
