package unnamed;

/**
 * A group of fields padded to a given number of bytes. The length is fixed, or -1 when it is
 * computed by lengthFormula.
 */
public final class BlockType extends GroupType {
	public int length;
	public Formula lengthFormula;
	
	public String getTypeName() { return "block"; }
	
	public Class getImplClass() { return SizedBlockField.class; }
	
	/**
	 * A computed length (-1) reserves no fixed storage and has unbounded data size.
	 */
	public int getStorageSize() { return length >= 0 ? length : 0; }
	
	public int getDataSize() { return length >= 0 ? length : Integer.MAX_VALUE; }
}
