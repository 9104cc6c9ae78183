/*
 * Keeps unsigned 16-bit bounds in signed shorts, so maxValue -1 stands for 65535, and the getters
 * add 0x10000 to negative values.
 */
package unnamed;

public final class UnsignedShortType extends ShortType {
	
	public UnsignedShortType() {
		maxValue=-1;  //set bounds for unsigned short
		minValue=0;
	}
	
	public final Class getImplClass() {
		return UnsignedShortField.class;
	}
	
	public final String getTypeName() {
		return "unsigned-short";
	}

	public final void parseBounds() {
		minValue=parseValue(minAttribute, minValue);
		maxValue=parseValue(maxAttribute, maxValue);
	}
	
	public final Number getMaxValue() {
		int i=maxValue;
		if (i<0) i+=0x10000;
		return new Integer(i);
	}
	
	public final Number getMinValue() {
		int i=minValue;
		if (i<0) i+=0x10000;
		return new Integer(i);
	}
	
	public final short parseValue(String text, short defaultValue) {
		short result=defaultValue;
		if (text!=null) {
			if (text.startsWith("0x")) {
				String hex=text.substring(2);
				result=Bits.parseHexShort(hex);
			}
			else {
				try {
					// Decimal text is held to 0..65535 before the cast, so for example 70000 gives
					// 0xffff, stored as -1.
					int i=(int)Double.parseDouble(text);
					if (i<0) result=0;
					else if (i>0xffff) result=(short)0xffff;
					else result=(short)i;
				}
				catch (Exception e) {}
			}
		}
		return clamp(result);
	}
	
	public final short clamp(short s) {
		int x=s;
		// The value and both bounds are compared as unsigned, so with bounds 0 and -1, a short of
		// -2 reads as 65534 and passes.
		if (x<0) x+=0x10000;
		int hi=maxValue, lo=minValue;
		if (hi<0) hi+=0x10000;
		if (lo<0) lo+=0x10000;
		if (x>hi) {
			return maxValue;
		}
		else if (x<lo) {
			return minValue;
		}
		return s;
	}
	
}
