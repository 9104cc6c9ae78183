/*
 * Describes a 4-byte signed int field type whose bound attributes are parsed into minValue and
 * maxValue; parse keeps any text inside that range.
 */
package unnamed;

public class IntType extends ControlTypeBase {
	
	protected int maxValue=Integer.MAX_VALUE;
	protected int minValue=Integer.MIN_VALUE;
	
	public Class getImplClass() {
		return IntField.class;
	}
	
	public String getTypeName() {
		return "int";
	}
	
	public final int getStorageSize() {
		return 4;
	}
	
	public final int getDataSize() {
		return 4;
	}
	
	public void parseBounds() {
		minValue=parse(minAttribute, minValue);
		maxValue=parse(maxAttribute, maxValue);
	}
	
	public Number getMaxValue() {
		return new Integer(maxValue);
	}
	
	public Number getMinValue() {
		return new Integer(minValue);
	}
	
	public int parse(String text, int defaultValue) {
		int result=defaultValue;
		boolean done=false;
		if (text!=null) {
			// Text with a 0x prefix goes through Bits.parseHexInt and is then clamped further
			// down.
			if (text.startsWith("0x")) {
				String hex=text.substring(2);
				result=Bits.parseHexInt(hex);
			}
			else {
				try {
					long i;
					try { i=Long.parseLong(text); }
					catch (Exception e) { i=(long)Double.parseDouble(text); }
					if (i>maxValue) result=maxValue;
					else if (i<minValue) result=minValue;
					else result=(int)i;
					done=true;
				}
				catch (Exception e) {}
			}
		}
		if (!done) result=clamp(result);
		return result;
	}
	
	public int clamp(int s) {
		int result=s;
		if (result>maxValue) result=maxValue;
		else if (result<minValue) result=minValue;
		return result;
	}
	
}
