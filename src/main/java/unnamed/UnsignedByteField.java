package unnamed;

/**
 * An unsigned byte field representation.
 *
 */
public class UnsignedByteField extends ByteField
{

	/**
	 * Returns the value of the field as a Number.
	 *
	 * @return the field value
	 */
	@Override
	public final Number computeNumber()
	{
		// Negative bytes map to 128..255; for example -1 gives 255.
		return new Integer(value < 0 ? 256 + value : value);
	}

	/**
	 * Returns an implementation-specific normalized version of the specified string.
	 *
	 * If the string cannot be normalized, null is returned.
	 */
	@Override
	public final String normalizeValue(String text)
	{
		// The text must match one of the three numeric patterns before it is parsed; otherwise
		// null is returned.
		if (!(NumericChecks.SIGNED_INT.matcher(text).matches() ||
			NumericChecks.HEX_LITERAL.matcher(text).matches() ||
			NumericChecks.SIGNED_DECIMAL.matcher(text).matches()))
		{
			// Null is the "cannot normalize" result, so callers must check for it before using the
			// text.
			return null;
		}

		byte newValue = getType().parseValue(text, (byte)0);
		// The parsed byte is widened to unsigned, so the normalized text is always in 0..255.
		int unsignedValue = newValue < 0 ? 256 + newValue : newValue;
		// The output is always decimal text, whatever form the input used, and it never carries a
		// sign.
		return new Integer(unsignedValue).toString();
	}
}
