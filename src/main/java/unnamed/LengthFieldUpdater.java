package unnamed;

/**
 * Listens to a variable-length field and writes its current length into its length field.
 */
public final class LengthFieldUpdater implements DataListener {
	/** the variable-length field */
	private VariableLengthField source;

	/** Listen to the source */
	public LengthFieldUpdater(VariableLengthField source) {
		this.source = source;
		// Registers itself in the constructor, so it starts receiving events before the
		// constructor returns.
		source.addChangeListener(this);
	}

	@Override
	public final void onEvent(FieldAudience cause) {
		// Joins the audience first, following the pattern the fields use when handling a cause.
		cause.addToAudience(this);

		// Ignores events from other fields and from an inactive source.
		if (cause.getField() == source && source.isVariableLength()) {
			// Pass the query on to the target field
			DataNode field = source.findLengthField();
			// A source with no length field is left alone.
			if (field != null) {
				// The length is passed on as text.
				String spec = "" + source.getCurrentLength();
				// The same cause is passed on, so the length field joins this event's audience. A
				// length of 12 is sent as "12".
				field.setValue(spec, cause);
			}
		}
	}
}
