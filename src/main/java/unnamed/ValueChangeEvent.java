/*
 * An event fired for a ByteEditorModel, with the model passed as target serving as its source.
 */
package unnamed;

import java.util.EventObject;

public final class ValueChangeEvent 
extends 			EventObject
{
	public ValueChangeEvent (
			final ByteEditorModel target, 
			int 					source, 
			int						firstRow, 
			int						lastRow, 
			int						column, 
			int						type)
	{
		super (target);
	}
}
