/*
 * Holds one 16-bit field value and keeps it inside the bounds of its ShortType definition. Values
 * enter by setup, typed text or a stream read; each path clamps or parses through the type. Read
 * and write swap bytes when the format attribute is little-endian, while the hex view always shows
 * the high byte first. Setting or reading a value passes an audience on through propagate.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Field holding one 16-bit value, kept within the range of its ShortType definition.
 */
public class ShortField 
extends 			RangedNumberField
implements			ByteOrdered
{
	protected short value = 0;
	
	protected ShortType getShortType ()
	{
		return (ShortType) definition;
	}

	/**
	 * clamps the stored value to the type's range and checks the list options
	 */
	public void finishSetup () 
	throws 	ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException,
			InvocationTargetException, FormatException
	{
		super.finishSetup	();
		
		// Clamps only after super.finishSetup has run, so the definition's bounds are in place
		// when the clamp reads them.
		value 	= getShortType().clamp (value);
	
		validateOptions ();
	}

	public String normalizeValue (String value)
	{
		// Text must look like a signed integer, a hex literal or a signed decimal, or no
		// normalized form exists.
		if (!NumericChecks.SIGNED_INT.matcher (value).matches () &&
			!NumericChecks.HEX_LITERAL.matcher (value).matches () &&
			!NumericChecks.SIGNED_DECIMAL.matcher (value).matches ()) return null;

		// The parsed short is turned back into decimal text, so the normalized form is the number
		// as the type reads it.
		return "" + getShortType ().parseValue (value, (short) 0);
	}
	
	public final boolean isSameValue (String a, String b)
	{
		// Compares parsed numbers rather than strings, so differently written texts that parse to
		// the same short are equal.
		if (getShortType ().parseValue (a, (short) 0) == getShortType ().parseValue (b, (short) 0)) return true;
		return false;
	}

	protected void validateOptions ()
	{
		if (getOptions () == null)  return;
		// Option values are checked only when the field is shown as a list or combo; other display
		// types skip the check.
		if (!"list".equals (getDisplayType ()) && !"combo".equals (getDisplayType ()))	return;
		
		ListOption[]	options	= getOptions ();
		
		for (int i = 0; i < options.length; i++)
		{
			// A value that cannot be parsed keeps Long.MIN_VALUE, which the lower-bound check then
			// rejects unless the lower bound is itself Long.MIN_VALUE.
			long optionValue = Long.MIN_VALUE;
			
			String value = options [i].value;
			
			// Hex option values are read unsigned, so "0xFFFF" is 65535.
			if (value.startsWith ("0x"))
			{
				optionValue = Bits.parseHex (value.substring (2));
			}
			else
			{
				try {
					// The cast truncates toward zero, so an option of "3.9" is checked as 3.
					optionValue = (long) Double.parseDouble (value);
				} catch (Exception e)
				{
					// not numeric: stays at Long.MIN_VALUE
				}
			}
			
			// Throws on the first option out of range, so later options are not checked.
			if 		(optionValue > getUpperBound ().longValue ())
					throw new IllegalArgumentException
					(
						"Option value on field \"" +
						getTypeName	() +
						"\" is above the maximum value allowed for the field."
					);
					
			else if (optionValue < getLowerBound ().longValue ())
					throw new IllegalArgumentException
					(
						"Option value on field \"" +
						getTypeName	() +
						"\" is below the minimum value allowed for the field."
					);
		}
	}
	
	public Number getUpperBound	()
	{
		return getShortType ().getMaxValue ();
	}
	
	public Number getLowerBound	()
	{
		return getShortType ().getMinValue ();
	}

	public Number computeNumber ()
	{
		return new Short (value);
	}
	
	public void setValue (String text, FieldAudience signal)
	{
		// Joins the audience before the value changes; propagate then passes the same audience on.
		signal.addToAudience (this);
		
		// The current value is passed to parseValue as its fallback.
		value = getShortType ().parseValue (text, value);
	
		propagate (signal);
	}
	
	public final int read (DataInputStream dataInput) 
	throws IOException
	{
		// readShort takes the two bytes high first; for little-endian data they are swapped, so
		// bytes 01 02 become 0x0201.
		value = dataInput.readShort ();

		if ("little-endian".equals (getFormatAttribute ()))
		{
			value = Short.reverseBytes (value);
		}

		// Clamps a value read from the stream, just as values from setup are clamped.
		value = getShortType ().clamp (value);
		
		propagate (new FieldAudience (this));
		
		// The return value is the number of bytes consumed, matching getByteCount.
		return 2;
	}	
	
	public final int getByteCount	()
	{
		return 2;
	}
	
	public final int write (DataOutputStream dataOutput) 
	throws IOException
	{
		// Mirrors read: the bytes are swapped before writing, so a round trip keeps the value.
		if ("little-endian".equals (getFormatAttribute ()))
		{
			dataOutput.writeShort (Short.reverseBytes (value));
		}
		else
		{
			dataOutput.writeShort (value);
		}

		return 2; 
	}

	public final String getHexValue ()
	{
		// Always high byte first, whatever the format attribute: 0x0201 gives the bytes 02 then
		// 01.
		return Bits.toHex (new byte [] { (byte) (value >> 8), (byte) value });
	}

	protected NumericParameter getNode ()
	{
		return getShortType ();
	}
}
