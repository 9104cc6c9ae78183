/*
 * Holds a decimal as a signed 64-bit fixed-point count of units of 1/2^32. setValue scales the
 * text by 2^32 and pins out-of-range results to the long limits. It then moves the count to the
 * step whose 8-place readback is nearest the text. toString, getValue and both bounds all read
 * back through toDecimal.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;

public class FixedLongField extends LongField implements BoundedField {

    /**
     * 2^32, so the low 32 bits of the long are the fraction; for example, 1.5 is stored as
     * 0x180000000.
     */
    private static final BigDecimal SCALE = new BigDecimal(0xFFFFFFFFL + 1);
    private static final DecimalFormat FORMATTER = new DecimalFormat("0.0#########");

    @Override
    public final void setValue(String text, FieldAudience audience) {
        audience.addToAudience(this);
        if (text == null) {
            // Null text resets the count to zero.
            this.value = 0;
        } else {
            BigDecimal dec = new BigDecimal(text);
            // toBigInteger truncates toward zero, so for positive text the count may start one
            // step below the exact product.
            BigInteger bi = dec.multiply(SCALE).toBigInteger();
            this.value = bi.longValue();
            // A BigInteger that changes when narrowed to long is out of range and is pinned to the
            // limit of its sign.
            if (bi.compareTo(BigInteger.valueOf(this.value)) != 0) {
                // overflow!
                this.value = (bi.compareTo(BigInteger.ZERO) > 0) ? Long.MAX_VALUE : Long.MIN_VALUE;
            } else {
                // gotta make sure they can round-trip...
                if (this.value != Long.MAX_VALUE) {
                    // The correction is skipped at Long.MAX_VALUE, where ++ would wrap.
                    double dist = dec.subtract(toDecimal(this.value)).doubleValue();
                    // Steps up until the 8-place readback reaches the text, keeping in dist the
                    // gap of the last value below it; for example, 0.1 truncates to 429496729,
                    // which already reads back as 0.10000000, so the loop does not run.
                    while (toDecimal(this.value).compareTo(dec) < 0) {
                        dist = dec.subtract(toDecimal(this.value)).doubleValue();
                        ++this.value;
                    }
                    // Steps back only when the value below was strictly closer; ties keep the
                    // upper value.
                    if (dist < toDecimal(this.value).subtract(dec).doubleValue()) {
                        --this.value;
                    }
                }
            }
        }
        propagate(audience);
    }

    /**
     * Rounds half-up to 8 places: shifts 8 digits, divides by 2^32 at scale 0, then shifts back;
     * for example, 0x180000000 gives 1.50000000.
     */
    private static BigDecimal toDecimal(long fixedPoint) {
        BigDecimal dec = new BigDecimal(fixedPoint);
        dec = dec.movePointRight(8);
        dec = dec.divide(SCALE, BigDecimal.ROUND_HALF_UP);
        dec = dec.movePointLeft(8);
        return dec;
    }

    /**
     * Returns the float value of this object, formatted with DecimalFormat "0.0#########".
     * @return a String object.
     */
    @Override
    public String toString() {
        // Trailing zeros drop, keeping one fraction digit, so 1.50000000 prints as 1.5 and
        // 2.00000000 as 2.0.
        return FORMATTER.format(toDecimal(this.value));
    }

    /**
     * Returns the value of this object.
     */
    @Override
    public final Object getValue() {
        return toDecimal(this.value);
    }

    @Override
    public final Number getUpperBound() {
        // The long limits read back through toDecimal, which is roughly 2^31 here and minus 2^31
        // below.
        return toDecimal(Long.MAX_VALUE);
    }

    @Override
    public final Number getLowerBound() {
        return toDecimal(Long.MIN_VALUE);
    }

    @Override
    protected final void validateOptions() {
    }

    @Override
    public final String getEscapedValue() {
        return toString();
    }

    @Override
    public final boolean validate(String value) {
        // The range check is delegated to NumericChecks, against this field's bounds.
        return NumericChecks.isInRange(this, value);
    }

    // Text beyond the range shows as the bound that setValue stores for it.
    @Override
    public final String normalizeValue(String value) {
        Number bound = NumericChecks.boundBeyond(this, value);
        return bound != null ? FORMATTER.format(bound) : super.normalizeValue(value);
    }
}
