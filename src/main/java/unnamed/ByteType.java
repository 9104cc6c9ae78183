/*
 * Defines an 8-bit field type whose signed bounds start as the full byte range, are narrowed by
 * parseBounds, and are applied when text becomes a byte.
 */
package unnamed;

public class ByteType extends ControlTypeBase {
	protected byte maxValue = Byte.MAX_VALUE;
	protected byte minValue = Byte.MIN_VALUE;
	
	public Class getImplClass() { return ByteField.class; }
	
	public String getTypeName() { return "byte"; }
	
	public void parseBounds() {
		// The minimum is parsed first, so the maximum saturates against it: min "10" with max "5"
		// leaves both at 10.
		minValue=parseValue(minAttribute,minValue);
		maxValue=parseValue(maxAttribute,maxValue);
	}
	
	public Number getMaxValue() { return new Byte(maxValue); }
	
	public Number getMinValue() { return new Byte(minValue); }
	
	/**
	 * Hex after "0x" goes through clamp. A decimal value goes through a double and is truncated
	 * toward zero, then saturated to the current bounds.
	 */
	public byte parseValue(String str, byte def) {
		byte val = def;
		boolean validInput = false;
		
		if (str != null) {
			if (str.startsWith("0x")) {
				str = str.substring(2);
				// Hex is read as raw bits, so "0xFF" is -1 before clamping; malformed hex throws
				// NumberFormatException out of this method.
				val = Bits.parseHexByte(str);
			}
			else {
				try {
					long parsed = (long) Double.parseDouble(str);
					
					if (parsed > maxValue) {
						val = maxValue;
					}
					else if (parsed < minValue) {
						val = minValue;
					}
					else {
						val = (byte)parsed;
					}
					validInput = true;
				}
				catch (Exception noOp) { }
			}
		}
		
		// Saturated decimals skip clamp; unparsed text returns def clamped.
		return (validInput == true)?val:clamp(val);
	}
	
	public byte clamp(byte val) {
		if (val > maxValue) {
			val = maxValue;
		}
		else if (val < minValue) {
			val = minValue;
		}
		return val;
	}
	
	public final int getDataSize() { return 1; }
	
	public final int getStorageSize() { return 1; }
}
