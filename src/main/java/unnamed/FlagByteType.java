/*
 * Describes the flag-byte type: eight bit entries kept in an array that is only allocated when
 * setEntry is first called.
 */
package unnamed;

public final class FlagByteType extends ByteType implements ItemTable
{
	private BitEntry[] entries;

	/**
	 * Returns the implementation class that instantiates this type.
	 *
	 * @return the implementation class
	 */
	@Override
	public final Class getImplClass()
	{
		return ByteFlagsElement.class;
	}

	@Override
	public final String getTypeName()
	{
		return "flag-byte";
	}

	@Override
	public final int size()
	{
		return Byte.SIZE;
	}

	@Override
	public final BitEntry getEntry(int row)
	{
		// A row outside 0 to 7 throws even when no entries exist; a row in range returns null
		// until setEntry has run.
		if (row < 0 || row >= Byte.SIZE) throw new IndexOutOfBoundsException();
		if (entries == null) return null;
		return entries[row];
	}

	@Override
	public final void setEntry(int row, BitEntry entry)
	{
		if (entries == null) entries = new BitEntry[Byte.SIZE];
		entries[row] = entry;
	}
}
