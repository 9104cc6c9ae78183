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
	public final ModelNode getDefinition() {
		return owner.modelNode;
	}
}
