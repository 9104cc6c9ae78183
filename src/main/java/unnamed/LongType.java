/*
 * Schema type for 8-byte signed integer fields, with bounds that default to the long limits and
 * are read from attribute text. parseLong accepts 0x-prefixed hex, decimal, or floating-point
 * text, and every result, defaults included, is clamped to the current bounds.
 */
package unnamed;

public class LongType extends ControlTypeBase {
    protected long maxValue = Long.MAX_VALUE;
    protected long minValue = Long.MIN_VALUE;

    @Override
    public Class getImplClass() {
        return LongField.class;
    }

    @Override
    public String getTypeName() {
        return "long";
    }

    @Override
    public void parseBounds() {
        // Each bound is clamped to the current range while parsed.
        this.minValue = this.parseLong(this.minAttribute, this.minValue);
        this.maxValue = this.parseLong(this.maxAttribute, this.maxValue);
    }

    @Override
    public Number getMaxValue() {
        return new Long(this.maxValue);
    }

    @Override
    public Number getMinValue() {
        return new Long(this.minValue);
    }

    public long parseLong(String str, long dflt) {
        long result = dflt;
        if (str != null) {
            // Only a lowercase 0x prefix selects hex.
            if (str.startsWith("0x")) {
                String hex = str.substring(2);
                result = Bits.parseHex(hex);
            } else {
                try {
                    result = Long.parseLong(str);
                } catch (Exception e) {
                    try {
                        // Text that is not a whole long, such as 2.9 or 1e3, is parsed as a double
                        // and truncated toward zero, giving 2 or 1000; text rejected by both
                        // parses keeps the default.
                        result = (long) Double.parseDouble(str);
                    } catch (Exception x) {
                    }
                }
            }
        }
        return clamp(result);
    }

    public long clamp(long value) {
        if (value > this.maxValue) {
            return this.maxValue;
        }
        if (value < this.minValue) {
            return this.minValue;
        }
        return value;
    }

    @Override
    public final int getDataSize() {
        return 8;
    }

    @Override
    public final int getStorageSize() {
        return 8;
    }
}
