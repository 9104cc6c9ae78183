/*
 * A LongField that reports its stored long as a BigInteger through UnsignedLongType.toBigInteger,
 * in its value, number and text. Its list or combo option values are checked against BigInteger
 * bounds.
 */
package unnamed;

import java.math.BigInteger;

public class BigIntegerField extends LongField
{
  /**
   * Ensures that the values of any listed options (decimal or "0x" hex
   * literals) lie within the minimum and maximum allowed for the field.
   */
  @Override
  protected final void validateOptions()
  {
    // Options are checked only for the list and combo display types; options of other types go
    // unchecked.
    if (getOptions() != null && ("list".equals(getDisplayType()) || "combo".equals(getDisplayType())))
    {
      ListOption[] options = getOptions();
      for (int i = 0; i < options.length; i++) {
        ListOption option = options[i];
        String value = option.value;
        BigInteger bigValue = null;
        // Hex options are not trimmed. For "0x1F", the text "1F" is passed to Bits.parseHex.
        if (value.startsWith("0x")) {
          String hex = value.substring(2);
          bigValue = UnsignedLongType.toBigInteger(Bits.parseHex(hex));
        }
        else {
          // Decimal text is trimmed, so " 42 " reads as 42. Non-numeric text throws
          // NumberFormatException.
          bigValue = new BigInteger(value.trim());
        }
        // Both bounds must be BigInteger instances, or these casts throw ClassCastException.
        if (bigValue.compareTo((BigInteger) getUpperBound()) > 0) {
          String message = "Option value on field \"" + getTypeName() +
                           "\" is above the maximum value allowed for the field.";
          throw new IllegalArgumentException(message);
        }
        if (bigValue.compareTo((BigInteger) getLowerBound()) < 0) {
          String message = "Option value on field \"" + getTypeName() +
                           "\" is below the minimum value allowed for the field.";
          throw new IllegalArgumentException(message);
        }
      }
    }
  }

  @Override
  public final Number computeNumber()
  {
    // The stored long is converted to a BigInteger through UnsignedLongType.toBigInteger.
    return UnsignedLongType.toBigInteger(value);
  }

  @Override
  public String toString()
  {
    return UnsignedLongType.toBigInteger(value).toString();
  }

  @Override
  public final Object getValue()
  {
    return UnsignedLongType.toBigInteger(value);
  }
}
