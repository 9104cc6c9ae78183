package unnamed;

/**
 * Type definition for fixed-int fields.
 */
public final class FixedIntType extends IntProperty {
	/**
	 * Values are handled by FixedPointProperty.
	 */
	@Override
	public final Class getImplClass() { return FixedPointProperty.class; }
	@Override
	public final String getTypeName() { return "fixed-int"; }
}
