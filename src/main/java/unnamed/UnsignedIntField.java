/*
 * Shows the stored 32-bit int as unsigned by adding 2^32 to negative values, so -1 becomes
 * 4294967295.
 */
package unnamed;

public class UnsignedIntField extends IntField {

	public final Number computeNumber() {
		long x=value;
		if (value<0) x+=4294967296L;
		return new Long(x);
	}
	
	public final String normalizeValue(String text) {
		if (NumericChecks.SIGNED_INT.matcher(text).matches() ||
			NumericChecks.HEX_LITERAL.matcher(text).matches() ||
			NumericChecks.SIGNED_DECIMAL.matcher(text).matches()) {
			
			long x=getIntType().parse(text, 0);
			if (x<0) x+=0x100000000L;
			return new Long(x).toString();
		}
		else return null;
	}
	
}
