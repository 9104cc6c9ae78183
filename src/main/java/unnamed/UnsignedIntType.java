/*
 * Int type read as unsigned: bounds and comparisons widen values to long with a 0xffffffff mask,
 * so stored ints from 0 to -1 cover 0 to 4294967295.
 */
package unnamed;

public final class UnsignedIntType extends IntType {
	
	public UnsignedIntType() {
		// maxValue -1 is 0xffffffff read unsigned.
		maxValue=-1;
		minValue=0;
	}
	
	public final Class getImplClass() {
		return UnsignedIntField.class;
	}
	
	public final String getTypeName() {
		return "unsigned-int";
	}
	
	public final Number getMaxValue() {
		// Masks before widening, so maxValue -1 is reported as 4294967295.
		return new Long(maxValue & 0xffffffffL);
	}
	
	public final Number getMinValue() {
		return new Long(minValue & 0xffffffffL);
	}
	
	public final int parse(String text, int defaultValue) {
		int result=defaultValue;
		if (text!=null) {
			if (text.startsWith("0x")) {
				String hex=text.substring(2);
				result=Bits.parseHexInt(hex);
			}
			else {
				try {
					// Decimal text is truncated and clamped to 0..0xffffffff before the bounds are
					// applied.
					long i=(long)Double.parseDouble(text);
					if (i<0) result=0;
					else if (i>0xffffffffL) result=-1;
					else result=(int)i;
				}
				catch (Exception e) {}
			}
		}
		// Both hex and decimal results pass through the type's bounds.
		return clamp(result);
	}
	
	public final int clamp(int s) {
		// Compares as unsigned: s = -1 gives x = 4294967295, which equals the maximum and is
		// returned unchanged.
		long x=s & 0xffffffffL;
		if (x>(maxValue & 0xffffffffL)) {
			return maxValue;
		}
		else if (x<(minValue & 0xffffffffL)) {
			return minValue;
		}
		return s;
	}
}
