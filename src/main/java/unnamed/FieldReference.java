package unnamed;

/**
 * A validator whose definition is the owner panel's model node.
 */
final class FieldReference extends DefinitionValidator {
	private TextAreaPanel owner;
	
	public FieldReference(final TextAreaPanel owner, final String literal) {
		super(literal);
		this.owner = owner;
	}
	
	@Override
	public final DataNode getDefinition() {
		// The super constructor already checks its text, before owner is set.
		return owner == null ? null : owner.field;
	}
}
