package unnamed;

/**
 * Field holding raw bytes.
 */
public final class RawDataType extends LengthSizedType {

	/**
	 * A fixed byte length, or -1 for variable or -2 for dynamic length.
	 */
	public int lengthValue;
	/**
	 * Name of the field that holds the length; parseBounds accepts it only with lengthValue -1.
	 */
	public String lengthField;

	@Override
	public final String getTypeName() {
		return "data";
	}

	@Override
	public final Class getImplClass() {
		return ByteArrayData.class;
	}

	@Override
	public final void parseBounds() {
		super.parseBounds();
		// A length field requires variable length, value -1; dynamic value -2 is not accepted.
		if (lengthField != null && !isVariableLength()) {
			throw new UnsupportedOperationException("Data field specyfying " + "length field must have attribute length='variable'.");
		}
	}
  /**
   * Whether this data field has a variable length (length value -1).
   *
   * @return either true or false
   */
  public final boolean isVariableLength()
  {
      if(lengthValue == -1)
          return true;
      else
          return false;
  }
  /** Whether this data has a variable or dynamic length (-1 or -2). */
  public final boolean isDynamicLength()
  {
      if(lengthValue == -1 || lengthValue == -2)
          return true;
      else
          return false;
  }
	@Override
	public final String getLengthField() {
		return lengthField;
	}

	@Override
	public final int getMinLength() {
		// Both -1 and -2 mean no fixed bound, so any length from 0 up to Integer.MAX_VALUE is
		// allowed.
		if (isDynamicLength()) {
			return 0;
		} else {
			return lengthValue;
		}
	}

	@Override
	public final int getMaxLength() {
		// A fixed length of 8 makes both bounds 8, so only exactly 8 bytes fit.
		if (isDynamicLength()) {
			return Integer.MAX_VALUE;
		} else {
			return lengthValue;
		}
	}
}
