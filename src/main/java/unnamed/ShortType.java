/*
 * Describes a 16-bit signed field: min and max attributes become bounds, and values parsed from
 * hex or decimal text are kept within those bounds.
 */
package unnamed;

public class ShortType extends ControlTypeBase {
	protected short maxValue = Short.MAX_VALUE;
	protected short minValue = Short.MIN_VALUE;
	
	public Class getImplClass() { return ShortField.class; }
	
	public String getTypeName() { return "short"; }
	
	/**
	 * Min is parsed first, so it is clamped against the default bounds, and max is then clamped
	 * against the new min.
	 */
	public void parseBounds() {
		minValue=parseValue(minAttribute,minValue);
		maxValue=parseValue(maxAttribute,maxValue);
	}
	
	public Number getMaxValue() { return new Short(maxValue); }
	
	public Number getMinValue() { return new Short(minValue); }
	
	public short parseValue(String str, short def) {
		short val = def;
		boolean validInput = false;
		
		if (str != null) {
			if (str.startsWith("0x")) {
				str = str.substring(2);
				val = Bits.parseHexShort(str);
			}
			else {
				try {
					// Decimal text is truncated toward zero and clamped; with the default bounds,
					// "70000" gives Short.MAX_VALUE.
					long parsed = (long) Double.parseDouble(str);
					
					if (parsed > maxValue) {
						val = maxValue;
					}
					else if (parsed < minValue) {
						val = minValue;
					}
					else {
						val = (short)parsed;
					}
					validInput = true;
				}
				catch (Exception noOp) { }
			}
		}
		
		// Hex results and fallback defaults are clamped here; decimal results were already clamped
		// above.
		return (validInput == true)?val:clamp(val);
	}
	
	public short clamp(short val) {
		if (val > maxValue) {
			val = maxValue;
		}
		else if (val < minValue) {
			val = minValue;
		}
		return val;
	}
	
	public final int getDataSize() { return 2; }
	
	public final int getStorageSize() { return 2; }
}
