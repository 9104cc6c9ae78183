package unnamed;

/**
 * A filter document whose field is the owner panel's model node.
 */
final class TextAreaFieldDocument extends FieldFilterDocument {
	private TextAreaPanel owner;
	
	public TextAreaFieldDocument(final TextAreaPanel owner, final String initialText) {
		super(initialText);
		// Until this assignment getField returns null, including during the super constructor.
		this.owner = owner;
	}
	
	@Override
	public final DataNode getField() {
		// The super constructor already checks its text, before owner is set.
		return owner == null ? null : owner.field;
	}
}
