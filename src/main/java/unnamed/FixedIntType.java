package unnamed;

/**
 * Type definition for fixed-int fields.
 */
public final class FixedIntType extends IntType {
	/**
	 * Values are handled by FixedIntField.
	 */
	@Override
	public final Class getImplClass() { return FixedIntField.class; }
	@Override
	public final String getTypeName() { return "fixed-int"; }
}
