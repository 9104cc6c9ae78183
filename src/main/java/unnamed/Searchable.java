package unnamed;

/**
 * Beyond DataNode, this adds the length field, whether it is used, and the current length.
 */
public abstract
interface Searchable extends DataNode {
	
	DataNode getValue2();
	
	boolean isVariableLength();
	
	int getLength2();
	
}
