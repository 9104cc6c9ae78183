package unnamed;

/**
 * A field type that represents a zoned decimal value: one byte per digit.
 *
 */
public final class ZonedDecimalType extends BaseField
{
	/**
	 * The byte count, which is also the digit count, since each digit takes one byte.
	 */
	public int length;
	/**
	 * How many of the length bytes are fraction; ZonedDecimalField puts the point length minus
	 * decimals bytes from the start.
	 */
	public int decimals;

	/**
	 * Returns the implementation class that instantiates this type.
	 *
	 * @return the implementation class
	 */
	@Override
	public final Class getImplClass()
	{
		return ZonedDecimalField.class;
	}

	/**
	 * Returns the number of bytes the data for this type spans.
	 *
	 * @return the size of the data for this type
	 */
	@Override
	public final int getDataSize() { return length; }

	/**
	 * Returns the number of bytes used to store this type.
	 */
	@Override
	public final int getStorageSize() { return length; }

	/**
	 * The type name for this type.
	 */
	@Override
	public final String getTypeName()
	{
		return "zoned-decimal";
	}
}
