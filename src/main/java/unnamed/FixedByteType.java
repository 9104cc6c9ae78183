package unnamed;

/**
 * The "fixed-byte" type, whose values are <code>FixedPointType</code>s.
 */
public final class FixedByteType extends ScalarType
{
	/**
	 * Values of this type are FixedPointType instances.
	 */
	@Override public final Class getImplClass()
	{
		return(FixedPointType.class);
	}

	/**
	 * Retrieves the label which describes this type.
	 */
	@Override public final String getTypeName()
	{
		return("fixed-byte");
	}
}
