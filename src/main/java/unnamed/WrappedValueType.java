package unnamed;

/**
 * A type which takes its name and class from a <code>FieldType</code>.
 */
public final class WrappedValueType extends BaseField
{
	/**
	 * Copies share this same FieldType instance rather than duplicating it.
	 */
	private FieldType source;


	/**
	 * Creates a <code>WrappedValueType</code>.
	 *
	 * @param type any FieldType.
	 */	
	public WrappedValueType(FieldType type)
	{
		this.source = type;
	}
	
	
	@Override public final String getTypeName() { return this.source.typeName; }
	@Override public final Class getImplClass() { return this.source.fieldClass; }


	/**
	 * Creates a copy of this type.
	 */
	@Override public final BaseField copy()
	{
		return new WrappedValueType(this.source);
	}
	
	
	/**
	 * This type always reports zero data and storage size.
	 */
	@Override public final int getDataSize() { return 0; }
	@Override public final int getStorageSize() {return 0; }
}
