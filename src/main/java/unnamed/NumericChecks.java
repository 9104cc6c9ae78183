package unnamed;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * A class that contains static value analysis methods and regular expressions
 * used when checking the validity of numeric values within text fields.
 */
public final class NumericChecks {
  /**
   * The prefix patterns also match incomplete input such as "-" or "", so partly typed text is
   * accepted while the user is still typing.
   */
  public static final Pattern DIGITS_ONLY = Pattern.compile("\\d*");
  public static final Pattern SIGNED_INT_PREFIX = Pattern.compile("-?\\d*");
  public static final Pattern SIGNED_INT = Pattern.compile("-?\\d+");
  public static final Pattern SIGNED_DECIMAL_PREFIX = Pattern.compile("-?\\d*\\.?\\d*");
  /**
   * At least one digit is required on one side of the point: "5.", ".5" and "-1.2" match, while
   * "." does not.
   */
  public static final Pattern SIGNED_DECIMAL = Pattern.compile("-?(\\d+\\.?\\d*|\\d*\\.?\\d+)");
  public static final Pattern HEX_LITERAL = Pattern.compile("0x([a-f]|[A-F]|[0-9])+");

  public static boolean isDecimal(String text) {
    // These strings match the prefix patterns but are not numbers.
    if (text.length() == 0 || text.equals("-") || text.equals(".") ||
        text.equals("-.")) {
      return false;
    }
    try {
      Double.parseDouble(text);
      return true;
    }
    catch (NumberFormatException e) { }
    return false;
  }

  public static boolean isInRange(final BoundedField field, String text) {
    boolean result = NumericChecks.isDecimal(text);
    // The text "0" always counts as in range, even when zero lies outside the bounds.
    if (result && !text.equals("0")) {
      try {
        BigDecimal value = new BigDecimal(text);
        // The bounds are converted through their string form so that long and BigInteger limits
        // compare exactly.
        if (value.compareTo(new BigDecimal(field.getLowerBound() + "")) < 0) {
          return false;
        }
        else if (value.compareTo(new BigDecimal(field.getUpperBound() + "")) > 0)
        {
          return false;
        }
      }
      catch (Exception e) {
        return false;
      }
    }
    return result;
  }

  /** The bound that the decimal text lies beyond, or null when it is within them or no number. */
  public static Number boundBeyond(final BoundedField field, String text) {
    try {
      BigDecimal value = new BigDecimal(text);
      if (value.compareTo(new BigDecimal(field.getLowerBound() + "")) < 0) {
        return field.getLowerBound();
      }
      else if (value.compareTo(new BigDecimal(field.getUpperBound() + "")) > 0) {
        return field.getUpperBound();
      }
    }
    catch (NumberFormatException e) { }
    return null;
  }
}
