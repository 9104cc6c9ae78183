package unnamed;

/**
 * 8.8 fixed-point number held in a short: the stored value is the number times 256.
 */
public class FixedShortField extends ShortField implements BoundedField
{
  public final void setValue(String text, FieldAudience audience)
  {
    audience.addToAudience(this);

    // Null text stores 0. Text that is not a number throws NumberFormatException from parseDouble.
    if (text == null)
    {
      value = 0;
    }
    else
    {
      // Store as 8.8 fixed point, clamped to the short range and rounded
      // to the nearest step.
      double d = Double.parseDouble(text);
      // Scales to 8.8 fixed point, for example 1.5 gives 384. The cast truncates toward zero.
      long lv = (long)(d * 256.0);

      value = (short)lv;
      // Values outside the short range saturate, so 200.0 gives 51200 and stores 32767.
      if (lv != value)
      {
        value = (lv > 0L) ? Short.MAX_VALUE : Short.MIN_VALUE;
      }
      else if (value != Short.MAX_VALUE)
      {
        // For 0.3, truncation gives 76 and the loop steps to 77. 77/256 is nearer to 0.3 than
        // 76/256, so 77 is kept.
        double diff = d - ((value - 1) / 256.0);
        // Steps up to the first value at or above d, then steps back if the lower neighbour was
        // closer; for negative inputs the truncation lands above d and no step is taken. The
        // lowest value has no lower neighbour.
        while ((value/256.0) < d)
        {
          diff = d - (value / 256.0);
          value++;
        }
        if (diff < (value/256.0) - d && value != Short.MIN_VALUE)
          value--;
      }
    }

    propagate(audience);
  }

  /**
   * Converts the value to a floating-point number.
   */
  private static double toDouble(short value)
  {
    // Dividing by 256.0 is exact; only the display rounding loses precision.
    double n = value / 256.0;
    // Rounds to three decimals for display; for example 1/256 shows as 0.004.
    return (Math.round(n * 1000.0) / 1000.0);
  }

  public String toString()
  {
    return "" + toDouble(value);
  }

  public final Object getValue()
  {
    return new Double(toDouble(value));
  }

  /**
   * The upper bound is about 127.996 and the lower bound is -128.0.
   */
  public final Number getUpperBound()
  {
    return new Double(toDouble(Short.MAX_VALUE));
  }

  public final Number getLowerBound()
  {
    return new Double(toDouble(Short.MIN_VALUE));
  }

  protected final void validateOptions()
  {
  }

  public final String getEscapedValue()
  {
    return toString();
  }

  public final boolean validate(String text)
  {
    return NumericChecks.isInRange(this, text);
  }

  // Text beyond the range shows as the bound that setValue stores for it.
  public final String normalizeValue(String text)
  {
    Number bound = NumericChecks.boundBeyond(this, text);
    return bound != null ? "" + bound : super.normalizeValue(text);
  }
}
