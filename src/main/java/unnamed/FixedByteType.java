package unnamed;

/**
 * The "fixed-byte" type, whose values are <code>FixedByteField</code>s.
 */
public final class FixedByteType extends ByteType
{
	/**
	 * Values of this type are FixedByteField instances.
	 */
	@Override public final Class getImplClass()
	{
		return(FixedByteField.class);
	}

	/**
	 * Retrieves the label which describes this type.
	 */
	@Override public final String getTypeName()
	{
		return("fixed-byte");
	}
}
