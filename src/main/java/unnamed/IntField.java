/*
 * Holds one 32-bit integer field and keeps values from text, option lists and files within the
 * bounds of its IntType definition. finishSetup clamps the stored value and checks list or combo
 * options against those bounds. setValue and read replace the value and then propagate the change
 * through a FieldAudience. read and write always move 4 bytes, swapping the byte order when the
 * format attribute is "little-endian".
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Field holding one 32-bit value, kept within the range of its IntType definition.
 */
public class IntField 
extends 			RangedNumberField
implements			ByteOrdered
{
	protected int value = 0;
	
	protected IntType getIntType ()
	{
		return (IntType) definition;
	}

	/**
	 * clamps the stored value to the type's range and checks the list options
	 */
	public void finishSetup () 
	throws 	ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException,
			InvocationTargetException, FormatException
	{
		super.finishSetup	();
		
		// This runs after super.finishSetup, so a stored value outside the type's range is pulled
		// into it before the options are checked.
		value 	= getIntType().clamp (value);
	
		validateOptions ();
	}

	public String normalizeValue (String value)
	{
		// Text that matches none of the three numeric patterns yields null instead of a normalized
		// string.
		if (!NumericChecks.SIGNED_INT.matcher (value).matches () &&
			!NumericChecks.HEX_LITERAL.matcher (value).matches () &&
			!NumericChecks.SIGNED_DECIMAL.matcher (value).matches ()) return null;

		return "" + getIntType ().parse (value, 0);
	}
	
	public final boolean isSameValue (String a, String b)
	{
		// Both texts are compared as parsed ints, so different spellings that parse to the same
		// int count as equal.
		if (getIntType ().parse (a, 0) == getIntType ().parse (b, 0)) return true;
		return false;
	}

	protected void validateOptions ()
	{
		if (getOptions () == null)  return;
		// Only list and combo display types have their option values checked against the bounds.
		if (!"list".equals (getDisplayType ()) && !"combo".equals (getDisplayType ()))	return;
		
		ListOption[]	options	= getOptions ();
		
		for (int i = 0; i < options.length; i++)
		{
			// An option value that is not numeric keeps this value, so the below-minimum check
			// rejects it whenever the lower bound is above Long.MIN_VALUE.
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
					// The cast truncates toward zero, so "3.9" is checked as 3.
					optionValue = (long) Double.parseDouble (value);
				} catch (Exception e)
				{
					// not numeric: stays at Long.MIN_VALUE
				}
			}
			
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
		return getIntType ().getMaxValue ();
	}
	
	public Number getLowerBound	()
	{
		return getIntType ().getMinValue ();
	}

	public Number computeNumber ()
	{
		return new Integer (value);
	}
	
	public void setValue (String text, FieldAudience signal)
	{
		signal.addToAudience (this);
		
		value = getIntType ().parse (text, value);
	
		propagate (signal);
	}
	
	public final int read (DataInputStream dataInput) 
	throws IOException
	{
		value = dataInput.readInt ();

		// readInt reads big-endian, so the bytes 01 00 00 00 give 0x01000000; reversing them gives
		// 1 for a little-endian field.
		if ("little-endian".equals (getFormatAttribute ()))
		{
			value = Integer.reverseBytes (value);
		}

		// A file value outside the type's range is stored clamped, so a later write can differ
		// from the bytes that were read.
		value = getIntType ().clamp (value);
		
		propagate (new FieldAudience (this));
		
		return 4;
	}	
	
	public final int getByteCount	()
	{
		return 4;
	}
	
	public final int write (DataOutputStream dataOutput) 
	throws IOException
	{
		if ("little-endian".equals (getFormatAttribute ()))
		{
			dataOutput.writeInt (Integer.reverseBytes (value));
		}
		else
		{
			dataOutput.writeInt (value);
		}

		return 4; 
	}

	public final String getHexValue ()
	{
		// The bytes are passed most significant first, whatever the field's little-endian
		// attribute says.
		return Bits.toHex (new byte [] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value });
	}

	protected NumericParameter getNode ()
	{
		return getIntType ();
	}
}
