/*
 * Holds one signed byte that is read from and written to the stream as a single byte and kept
 * within the bounds of its ByteType. Text from setValue, normalizeValue and isSameValue is turned
 * into a byte by ByteType.parseValue. Bytes read from the stream are saturated by clamp. Each
 * change is announced through propagate, with an audience that includes this field.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Field holding one 8-bit value, kept within the range of its ByteType definition.
 */
public class ByteField 
extends 			RangedNumberField
implements			ByteOrdered
{
	protected byte value = 0;
	
	protected ByteType getType ()
	{
		return (ByteType) definition;
	}

	/**
	 * clamps the stored value to the type's range and checks the list options
	 */
	public void finishSetup () 
	throws 	ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException,
			InvocationTargetException, FormatException
	{
		super.finishSetup	();
		
		// The initial 0 may lie outside narrowed bounds, so it is clamped once the type is set up;
		// with a minimum of 5 it becomes 5.
		value 	= getType().clamp (value);
	
		validateOptions ();
	}

	public String normalizeValue (String value)
	{
		if (!NumericChecks.SIGNED_INT.matcher (value).matches () &&
			!NumericChecks.HEX_LITERAL.matcher (value).matches () &&
			!NumericChecks.SIGNED_DECIMAL.matcher (value).matches ()) return null;

		// Text that passes the shape checks is returned in decimal form after parseValue saturates
		// it, so a passing "300" with bounds -128 to 127 comes back as "127".
		return "" + getType ().parseValue (value, (byte) 0);
	}
	
	public final boolean isSameValue (String a, String b)
	{
		// Both sides parse with default 0, so text that does not parse counts as clamp(0): with a
		// minimum of 5, "abc" equals "5".
		if (getType ().parseValue (a, (byte) 0) == getType ().parseValue (b, (byte) 0)) return true;
		return false;
	}

	protected void validateOptions ()
	{
		if (getOptions () == null)  return;
		if (!"list".equals (getDisplayType ()) && !"combo".equals (getDisplayType ()))	return;
		
		ListOption[]	options	= getOptions ();
		
		for (int i = 0; i < options.length; i++)
		{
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
					optionValue = (long) Double.parseDouble (value);
				} catch (Exception e)
				{
					// not numeric: stays at Long.MIN_VALUE
				}
			}
			
			// A non-numeric option keeps Long.MIN_VALUE, below any byte lower bound, so it fails
			// with the below-minimum message; "0xFF" reads as 255 and fails against a maximum of
			// 127.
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
		return getType ().getMaxValue ();
	}
	
	public Number getLowerBound	()
	{
		return getType ().getMinValue ();
	}

	public Number computeNumber ()
	{
		return new Byte (value);
	}
	
	public void setValue (String text, FieldAudience signal)
	{
		// The field joins the audience before its value changes, and propagate then passes that
		// same audience on.
		signal.addToAudience (this);
		
		// Text that does not parse leaves the current value, clamped.
		value = getType ().parseValue (text, value);
	
		propagate (signal);
	}
	
	public final int read (DataInputStream dataInput) 
	throws IOException
	{
		// A single byte reads the same in either byte order.
		value = dataInput.readByte ();

		// A byte outside the type's bounds is saturated on read, so reading then writing can
		// change that byte in the file.
		value = getType ().clamp (value);
		
		// Each read starts a new audience rooted at this field.
		propagate (new FieldAudience (this));
		
		return 1;
	}	
	
	public final int getByteCount	()
	{
		return 1;
	}
	
	public final int write (DataOutputStream dataOutput) 
	throws IOException
	{
		dataOutput.writeByte (value);

		return 1; 
	}

	public final String getHexValue ()
	{
		// Two upper-case digits of the raw bits, so -1 gives "FF".
		return Bits.toHex (new byte [] { value });
	}

	protected NumericParameter getNode ()
	{
		return getType ();
	}
}
