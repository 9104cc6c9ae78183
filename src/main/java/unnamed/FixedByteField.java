package unnamed;

/**
 * A decimal field representation.
 *
 * Note: Usually a floating point or double value will be easier to work
 * with than a fixed point value.
 *
 *
 */
public class FixedByteField extends ByteField implements BoundedField
{
	@Override
	public final void setValue(String newValueString, FieldAudience who)
	{
		who.addToAudience(this);

		// Null text stores zero. Other text that is not a number throws NumberFormatException from
		// parseDouble.
		if (newValueString == null)
		{
			value = 0;
		}
		else
		{
			double doubleValue = Double.parseDouble(newValueString);
			// The byte stores the value in sixteenths: 2.5 becomes 40. The cast to long truncates
			// toward zero.
			long longValue = (long)(doubleValue*16);
			// The cast keeps only the low eight bits. The comparison below uses this to detect
			// overflow.
			value = (byte)longValue;
			// When the value does not fit in a byte, it saturates: 10.0 gives 160, which clamps to
			// 127.
			if (longValue != value)
				value = longValue > 0 ? Byte.MAX_VALUE : Byte.MIN_VALUE;
			else
			{
				// Pick the value that is closest.
				if (value != Byte.MAX_VALUE)
				{
					// Distance to the step below. It is used as is when the loop does not run, as
					// for negative input whose truncation already lies at or above the input.
					double difference = doubleValue - (double)(value - 1)/16;
					// This steps upward until value/16 reaches the input. It then steps back one
					// if the lower candidate was closer; -128 has no lower candidate.
					while ((double)value/16 < doubleValue)
					{
						difference = doubleValue - (double)value/16;
						value++;
					}
					if (difference < ((double)value/16 - doubleValue) && value != Byte.MIN_VALUE)
					{
						value--;
					}
				}
			}
		}
		propagate(who);
	}

	private static final double toDouble(byte value)
	{
		// The value is rounded to two decimals for display: 25 gives 1.5625, shown as 1.56.
		return (Math.round(((double)value/16)*100)/100.0);
	}

	@Override
	public String toString()
	{
		return ""+toDouble(value);
	}

	@Override
	public final Object getValue()
	{
		return new Double(toDouble(value));
	}

	/**
	 * The bounds are 127 and -128 sixteenths after display rounding: 7.94 and -8.0.
	 */
	@Override
	public final Number getUpperBound()
	{
		return new Double(toDouble(Byte.MAX_VALUE));
	}

	@Override
	public final Number getLowerBound()
	{
		return new Double(toDouble(Byte.MIN_VALUE));
	}

	@Override
	protected final void validateOptions()
	{
	}

	@Override
	public final String getEscapedValue()
	{
		return toString();
	}

	@Override
	public final boolean validate(String text)
	{
		return NumericChecks.isInRange(this, text);
	}

	// Text beyond the range shows as the bound that setValue stores for it.
	@Override
	public final String normalizeValue(String text)
	{
		Number bound = NumericChecks.boundBeyond(this, text);
		return bound != null ? "" + bound : super.normalizeValue(text);
	}
}
