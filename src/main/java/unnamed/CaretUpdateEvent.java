/*
 * Carries a caret update from an event source, keeping only the caret's position and byte span for
 * listeners to read.
 */
package unnamed;

import java.util.EventObject;

public final class CaretUpdateEvent extends EventObject {
	
	Position position;
	ByteSpan span;
	
	EventObject handler;
	
	public CaretUpdateEvent(EventSource source, MarkedBuffer buffer, Position position,
			ByteSpan caretSpan, EventObject handler, int caretPosition) {
		super(source);
		
		this.position = position;
		this.span = caretSpan;
		
		this.handler = null;
	}
}
