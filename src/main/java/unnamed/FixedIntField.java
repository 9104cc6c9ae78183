package unnamed;

/**
 * 16.16 fixed-point number held in an int: the stored value is the number times 65536.
 */
public class FixedIntField extends IntField implements BoundedField {
	
	private static double toDouble(int i) {
		// 16.16 fixed point rounded to 4 decimals. For example, 0x18000 gives 1.5.
		return Math.round(i/65536d * 10000d) / 10000d;
	}
	
	public final Number getUpperBound() {
		// Integer.MAX_VALUE/65536 is 32767.99998, which rounds to 32768.0 at four decimals. The
		// lower bound is -32768.0.
		return new Double(toDouble(Integer.MAX_VALUE));
	}
	
	public final Number getLowerBound() {
		return new Double(toDouble(Integer.MIN_VALUE));
	}
	
	protected final void validateOptions() {
		// no range check
	}
	
	public final void setValue(String text, FieldAudience out) {
		out.addToAudience(this);
		// Null text stores 0. Text that is not a number throws NumberFormatException.
		if (text==null) value=0;
		else {
			double d=Double.parseDouble(text);
			// 1.5 scales to 98304 (0x18000). The cast truncates toward zero.
			long j=(long)(d*65536d);
			value=(int)j;
			// Overflow past 32 bits saturates to MAX or MIN by sign.
			if (j!=value) {
				if (j>0) value=Integer.MAX_VALUE;
				else value=Integer.MIN_VALUE;
			}
			else if (value!=Integer.MAX_VALUE) {
				// step up to the nearest fixed-point value, then pick the closer neighbour
				double below=d-(value-1d)/0x10000;
				while (value/(double)0x10000<d) {
					below=d-value/(double)0x10000;
					value++;
				}
				// value is the first step at or above d. It steps back if the lower neighbour is
				// nearer; the lowest value has none.
				if (below<value/(double)0x10000-d && value!=Integer.MIN_VALUE) value--;
			}
		}
		propagate(out);
	}
	
	public String toString() {
		return""+toDouble(value);
	}
	
	public final String getEscapedValue() {
		return toString();
	}
	
	public final Object getValue() {
		return new Double(toDouble(value));
	}
	
	public final boolean validate(String text) {
		return NumericChecks.isInRange(this, text);
	}
	
	// Text beyond the range shows as the bound that setValue stores for it.
	public final String normalizeValue(String text) {
		Number bound = NumericChecks.boundBeyond(this, text);
		return bound != null ? "" + bound : super.normalizeValue(text);
	}
	
}
