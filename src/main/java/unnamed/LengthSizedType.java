package unnamed;

/**
 * Base for the definitions whose size is given by a length: strings, data and arrays.
 */
public abstract class LengthSizedType extends BaseField {

	/**
	 * Null here: there is no length field unless a subclass names one.
	 */
	public String getLengthField() { return null; }

	public int getMinLength() { return 0; }

	/**
	 * Integer.MAX_VALUE means unbounded, as GroupType.getDataSize treats it.
	 */
	public int getMaxLength() { return Integer.MAX_VALUE; }

	/**
	 * Storage takes the least length and data the greatest one, unless a subclass knows better.
	 */
	public int getStorageSize() { return getMinLength(); }

	public int getDataSize() { return getMaxLength(); }
}
