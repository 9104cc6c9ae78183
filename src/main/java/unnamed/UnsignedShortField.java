/*
 * A 16-bit field whose number and normalized text read the stored short as unsigned, adding
 * 0x10000 to negatives, e.g. -1 becomes 65535.
 */
package unnamed;

public class UnsignedShortField 
extends 			ShortField 
{
	public final Number computeNumber ()
	{
		return new Integer (value < 0 ? value + 0x10000 : value);
	}

	public final String normalizeValue (String value)
	{
		if (!NumericChecks.SIGNED_INT.matcher (value).matches () &&
			!NumericChecks.HEX_LITERAL.matcher (value).matches () &&
			!NumericChecks.SIGNED_DECIMAL.matcher (value).matches ()) return null;

		short number = getShortType ().parseValue (value, (short) 0);

		return new Integer (number < 0 ? number + 0x10000 : number).toString ();
	}
}
