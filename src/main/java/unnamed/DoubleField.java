/*
 * Holds a double field value that is set from text, read from and written to an 8-byte stream, and
 * exposed as a Double. Trimmed text "null" stands for NaN, and null text for 0. The value goes
 * through the stream big-endian, unless the format attribute is "little-endian", in which case the
 * long bits are byte-reversed on both read and write.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class DoubleField extends NumberElement implements ByteOrdered {
	
	public final void setValue(String text, FieldAudience out) {
		out.addToAudience(this);
		value=parseDouble(text);
		propagate(out);
	}
	
	private static double parseDouble(String text) {
		double x=0;
		if (text!=null) {
			if (text.trim().equals("null")) x=Double.NaN;
			else x=Double.parseDouble(text);
		}
		return x;
	}
	
	public final boolean isSameValue(String a, String b) {
		// NaN never equals itself, so two "null" values are matched by isNaN.
		double av=parseDouble(a), bv=parseDouble(b);
		if (av==bv || Double.isNaN(av) && Double.isNaN(bv)) return true;
		return false;
	}
	
	public final String normalizeValue(String text) {
		return ""+parseDouble(text);
	}
	
	public final boolean validate(String text) {
		return NumericChecks.isDecimal(text);
	}
	
	private double value=0.0d;
	
	public final Number computeNumber() {
		return new Double(value);
	}
	
	public final int getByteCount() {
		return 8;
	}
	
	public String toString() {
		return ""+value;
	}
	
	public final Object getValue() {
		return new Double(value);
	}
	
	public final String getEscapedValue() {
		return JsonObject.formatNumber(value);
	}
	
	public final int read(DataInputStream in) throws IOException {
		long l=in.readLong();
		// DataInputStream always reads big-endian, so a little-endian value is byte-reversed
		// before its bits become a double.
		if ("little-endian".equals(getFormatAttribute())) l=Bits.reverseBytes(l);
		value=Double.longBitsToDouble(l);
		// A read starts a new audience from this field before propagating.
		propagate(new FieldAudience(this));
		return 8;
	}
	
	public final int write(DataOutputStream out) throws IOException {
		long l=Double.doubleToLongBits(value);
		if ("little-endian".equals(getFormatAttribute())) l=Bits.reverseBytes(l);
		out.writeLong(l);
		return 8;
	}
	
}
