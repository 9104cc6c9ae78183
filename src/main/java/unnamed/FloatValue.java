package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Models a single-precision float field in a binary data file, read and written in big- or
 * little-endian byte order.  FloatValue extends NumberElement so it can be treated as a number field.
 */
public class FloatValue extends NumberElement implements ByteOrdered {

	/**
	 * Starts at 0, the value that null text also sets.
	 */
	private float value =0f;

/**
 * Adds nothing to the superclass setup. It only makes the override final.
 */
@Override
public final void finishSetup() throws ClassNotFoundException,
                                                                         IllegalAccessException, InstantiationException,
                                                                         NoSuchMethodException, InvocationTargetException,
                                                                         FormatException {
			super.finishSetup();
	}

@Override
public final void setValue(String input, FieldAudience audience) { audience.addToAudience(this); value =parseFloatValue(input); propagate(audience); }
	
	private static float parseFloatValue(String input) {
		float value =0f;
		if(input !=null) {
			// Surrounding spaces are dropped before the "null" check. Float.parseFloat also
			// ignores them.
			input =input.trim();
			// The text "null" parses as NaN; a null input gives 0. Other text that is not a number
			// throws NumberFormatException.
			if(input.equals("null")) return Float.NaN;
			value =Float.parseFloat(input);
			}
		return value;
		}
	
@Override
public final String normalizeValue(String input) { return ""+parseFloatValue(input); }
	
@Override
public final boolean isSameValue(String a, String b) {
		float av =parseFloatValue(a), bv =parseFloatValue(b);
		// NaN never equals itself, so two "null" inputs are matched by isNaN.
		return av ==bv || Float.isNaN(av) && Float.isNaN(bv);
		}
	
@Override
public final int read(DataInputStream in) throws IOException {
		int iv =in.readInt();
		// For little-endian, the bytes are reversed before the int bits are decoded as a float.
		// Exactly 4 bytes are always consumed.
		if("little-endian".equals(getFormatAttribute())) value =Float.intBitsToFloat(Bits.reverseBytes(iv));
		else value =Float.intBitsToFloat(iv);
		propagate(new FieldAudience(this));
		return 4;
		}

@Override
public final int getByteCount() { return 4; }
	
@Override
public final int write(DataOutputStream out) throws IOException {
		int iv =Float.floatToIntBits(value);
		// Mirrors read, so a value round-trips in the same byte order.
		if("little-endian".equals(getFormatAttribute())) out.writeInt(Bits.reverseBytes(iv));
		else out.writeInt(iv);
		return 4;
		}
	
/**
 * Uses the float's own string form. getEscapedValue formats it through JsonObject instead.
 */
@Override
public String toString() { return value+""; }
	
@Override
public final String getEscapedValue() { return JsonObject.formatNumber(value); }
	
@Override
public final Object getValue() { return new Float(value); }
	
@Override
public final Number computeNumber() { return new Float(value); }

@Override
public final boolean validate(String text) { return NumericChecks.isDecimal(text); }

	} // end class FloatValue
