/*
 * A signed 64-bit numeric field. Its value is read and written as 8 bytes, byte-swapped when the
 * format attribute is little-endian, and clamped to the type's range after reading and in
 * finishSetup. Text is parsed through the LongType held as the definition, and each change is
 * propagated with a FieldAudience.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class LongField 
extends 			RangedNumberField
implements			ByteOrdered
{
	protected long value = 0;
	
	protected LongType getLongType ()
	{
		return (LongType) definition;
	}

	/**
	 * clamps the stored value to the type's range and checks the list options
	 * 
	 * @throws FormatException
	 * 
	 */
	public void finishSetup () 
	throws 	ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException,
			InvocationTargetException, FormatException
	{
		super.finishSetup	();
		
		value 	= getLongType().clamp (value);
	
		validateOptions ();
	}

	public String normalizeValue (String value)
	{
		// Text matching none of the integer, hex or decimal patterns normalizes to null; anything
		// else is reparsed and printed as a decimal long.
		if (!NumericChecks.SIGNED_INT.matcher (value).matches () &&
			!NumericChecks.HEX_LITERAL.matcher (value).matches () &&
			!NumericChecks.SIGNED_DECIMAL.matcher (value).matches ()) return null;

		return "" + getLongType ().parseLong (value, 0);
	}
	
	public final boolean isSameValue (String a, String b)
	{
		// Both strings are parsed with 0 as the fallback value.
		if (getLongType ().parseLong (a, 0) == getLongType ().parseLong (b, 0)) return true;
		return false;
	}

	protected void validateOptions ()
	{
		if (getOptions () == null)  return;
		// Options are checked only for list and combo displays.
		if (!"list".equals (getDisplayType ()) && !"combo".equals (getDisplayType ()))	return;
		
		ListOption[]	options	= getOptions ();
		
		for (int i = 0; i < options.length; i++)
		{
			ListOption o = options [i];
			
			long optionValue = Long.MIN_VALUE;
			
			String value = o.value;
			
			// Option values are parsed as hex after 0x, then as a long, then as a double truncated
			// toward zero, e.g. "2.9" gives 2. A non-numeric value stays at Long.MIN_VALUE and so
			// fails the lower-bound check unless that bound is Long.MIN_VALUE.
			if (value.startsWith ("0x"))
			{
				optionValue = Bits.parseHex (value.substring (2));
			}
			else
			{
				try {
					
					optionValue = Long.parseLong (value);
					
				} catch (Exception e)
				{
					try {
				
						optionValue = (long) Double.parseDouble (value);
						
					} catch (Exception ex)
					{
						// not numeric: stays at Long.MIN_VALUE
					}
				}
			}
			
			if 		(optionValue > Long.parseLong (getUpperBound ().toString ()))
					throw new IllegalArgumentException
					(
						"Option value on field \"" +
						getTypeName	() +
						"\" is above the maximum value allowed for the field."
					);
					
			else if (optionValue < Long.parseLong (getLowerBound ().toString ()))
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
		return getLongType ().getMaxValue ();
	}
	
	public Number getLowerBound	()
	{
		return getLongType ().getMinValue ();
	}

	public Number computeNumber ()
	{
		return new Long (value);
	}
	
	/**
	 * parse a String for a field value
	 * 
	 * @param text
	 * @param signal
	 */
	public void setValue (String text, FieldAudience signal)
	{
		// The field joins the signal's audience before the value changes and propagate runs; the
		// current value is passed to parseLong as its fallback.
		signal.addToAudience (this);
		
		value = getLongType ().parseLong (text, value);
	
		propagate (signal);
	}
	
	public final int read (DataInputStream dataInput) 
	throws IOException
	{
		value = dataInput.readLong ();

		// DataInputStream reads big-endian, so little-endian data is byte-reversed after reading,
		// and write reverses it again before writing.
		if ("little-endian".equals (getFormatAttribute ()))
		{
			value = Bits.reverseBytes (value);
		}

		value = getLongType ().clamp (value);
		
		propagate (new FieldAudience (this));
		
		return 8;
	}	
	
	public final int getByteCount	()
	{
		return 8;
	}
	
	public final int write (DataOutputStream dataOutput) 
	throws IOException
	{
		if ("little-endian".equals (getFormatAttribute ()))
		{
			dataOutput.writeLong (Bits.reverseBytes (value));
		}
		else
		{
			dataOutput.writeLong (value);
		}

		return 8; 
	}

	public String toString ()
	{
		return "" + value;
	}
	
	public final String getHexValue ()
	{
		return Bits.toHex (Bits.longToBytes (value));
	}

	protected NumericParameter getNode ()
	{
		return getLongType ();
	}
}
