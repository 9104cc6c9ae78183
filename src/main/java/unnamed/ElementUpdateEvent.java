package unnamed;

/**
 * Reports that an element was added (0) or removed (1) at a given index.
 */
public final class ElementUpdateEvent extends FieldAudience
{
	/** The update type: 0 for added, 1 for removed. */
	int kind = 0;
	int index = 0;
	
	
	/**
	 * Instantiates a new event.
	 * @param source
	 * @param events
	 * @param updateType
	 * @param elementIndex
	 */
	public ElementUpdateEvent(
		DataNode source, FieldAudience events, int updateType, int elementIndex)
    {
        // The event shares the audience of the given events, which therefore must not be null.
        super(source, events.audience);
		
		// Only 0 (added) and 1 (removed) are accepted; any other value throws.
		if ((updateType != 0) && (updateType != 1))
			throw (new IllegalArgumentException("Argument 'updateType' must be" +
				" either ELEMENT_ADDED or ELEMENT_REMOVED."));
		// The index must be 0 or more; no upper bound is checked here.
		if (elementIndex < 0)
			throw (new IllegalArgumentException("Argument 'elementIndex' cannot" +
				" be negative (passed "+elementIndex+")."));
	    
		this.kind = updateType;
		this.index = elementIndex;
    }
}
