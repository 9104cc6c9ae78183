/*
 * An unsigned 64-bit type that keeps values in a long's bits and compares them as unsigned through
 * BigInteger; fields of this type are implemented by BigIntegerField.
 */
package unnamed;

import java.math.BigInteger;

public final class UnsignedLongType
extends 		LongType
{
	public UnsignedLongType ()
	{
		// All 64 bits are set, which is 2^64 - 1 when read as unsigned.
		maxValue = 0xFFFFFFFFFFFFFFFFl;
		minValue = 0;
	}
	
	public final Class getImplClass ()
	{
		return BigIntegerField.class;
	}
	
	public final String getTypeName ()
	{
		return "unsigned-long";
	}
	
	public final void parseBounds	()
	{
		minValue = parseLong (minAttribute, minValue);
		maxValue = parseLong (maxAttribute, maxValue);
	}
	
	public final Number getMaxValue ()
	{
		return toBigInteger (maxValue);
	}
	
	public final Number getMinValue ()
	{
		return toBigInteger (minValue);
	}

	public final long parseLong (String text, long previousValue)
	{
		boolean	 parsed = false;
		long	 rc		= previousValue;
		
		if (text != null) 
		{
			if (text.startsWith ("0x"))
			{
				rc = Bits.parseHex (text.substring (2));
			}
			else
			{
				// Decimal text is clamped as a BigInteger before being folded into long bits; a
				// non-numeric string makes the BigInteger constructor throw NumberFormatException.
				BigInteger n = new BigInteger (text.trim ());
				
				rc = (n.compareTo (toBigInteger (minValue)) < 0) ? minValue :
					 (n.compareTo (toBigInteger (maxValue)) > 0) ? maxValue :
					 toLongBits (n);
				
				parsed = true;
			}
		}
		
		return (parsed) ? rc : clamp (rc);
	}

	public final long clamp (long value)
	{
		BigInteger big = toBigInteger (value);
		
		if (big.compareTo (toBigInteger (maxValue)) > 0)
		{
			value = maxValue;
		}
		else if (big.compareTo (toBigInteger (minValue)) < 0)
		{
			value = minValue;
		}
		
		return value;
	}
	
	public static BigInteger toBigInteger (long value)
	{
		// Two leading zero bytes keep the BigInteger positive; e.g. -1L becomes 00 00 FF FF FF FF
		// FF FF FF FF, which is 18446744073709551615.
		byte[] b = new byte [10];
		
		for (int i = 0; i < 8; i++)
		{
			b [9 - i] = (byte) (value >> (i << 3));
		}
		
		return new BigInteger (b);
	}
	
	private static long toLongBits (BigInteger n)
	{
		byte[] b = n.toByteArray ();

		// keep the low 8 bytes of the big-endian two's-complement form
		byte[] a = new byte [8];
		int 	j;
		
		// For example, 2^64 - 1 has a 9-byte array (a zero sign byte, then eight 0xFF), and its
		// low 8 bytes give -1L.
		for (int i = 0; i < a.length && (j = b.length - i - 1) >= 0; i++)
		{
			a [a.length - i - 1] = b [j];
		}
		
		long value = 0;
		
		for (int i = 0; i < 8; i++)
		{
			for (int bitIndex = 0; bitIndex < 8; bitIndex++)
			{
				if ((a [7 - i] & (1 << bitIndex)) != 0)
				{
					value |= 1l << (bitIndex + (i << 3));
				}
			}
		}
		
		return value;
	}
}
