/*
 * Keeps unsigned byte bounds in signed byte fields, so 255 is held as -1 and read back by adding
 * 0x100. parseBounds parses min and then max, and each parse clamps against the bounds current at
 * that moment.
 */
package unnamed;

public final class UnsignedByteType extends ByteType {
	public UnsignedByteType() {
		super();
		super.maxValue = (byte) 0xff;
		super.minValue = 0;
	}
	
	public final Class getImplClass() { return UnsignedByteField.class; }
	
	public final String getTypeName() { return "unsigned-byte"; }
	
	public final void parseBounds() {
		this.minValue = parseValue(minAttribute, minValue);
		this.maxValue = parseValue(maxAttribute, maxValue);
	}
	
	/**
	 * maxValue (byte)0xff is -1, so 0x100 + -1 gives 255.
	 */
	public final Number getMaxValue() {
		return new Integer(
			maxValue < 0
			? (0x100 + maxValue)
			: maxValue
		);
	}
	
	public final Number getMinValue() {
		return new Integer(
			minValue < 0
			? (0x100 + minValue)
			: minValue
		);
	}
	
	public final byte parseValue(String str, byte def) {
		byte val = def;
		
		if (str != null) {
			if (str.startsWith("0x")) {
				str = str.substring(2);
				val = Bits.parseHexByte(str);
			}
			else {
				try {
					// Decimal text is truncated, then forced into 0 to 255, so "300" becomes 0xff;
					// unparseable text keeps def.
					int parsed = (int) Double.parseDouble(str);
					if (parsed < 0x00) {
						val = 0x00;
					} else if (parsed > 0xff) {
						val = (byte) 0xff;
					} else {
						val = (byte) parsed;
					}
				} catch (Exception noOp) { }
			}
		}
		
		return clamp(val);
	}
	
	public final byte clamp(byte val) {
		// The comparison is unsigned, so with max -1 (255), a val of -56 (200) is kept.
		int unsignedVal = (val < 0) ? (0x100 + val) : val;
		int unsignedMax =  (maxValue < 0) ? (0x100 + maxValue) : maxValue;
		int unsignedMin = (minValue < 0) ? (0x100 + minValue) : minValue;
		
		if (unsignedVal > unsignedMax) {
			val = maxValue;
		}
		else if (unsignedVal < unsignedMin) {
			val = minValue;
		}
		
		return val;
	}
}
