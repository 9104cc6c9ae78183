/*
 * Event whose source is a caret model; only that source is kept.
 */
package unnamed;

import java.util.EventObject;

public final class CaretEvent extends EventObject {
	public CaretEvent(CaretModel source,
			int caretRow, int caretColumn,
			int rowBound, int colBound,
			int rangeLength)
	{
		super(source);
	}
}
