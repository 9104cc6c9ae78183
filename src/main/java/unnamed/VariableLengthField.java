package unnamed;

/**
 * Beyond DataNode, this adds the length field, whether it is used, and the current length.
 */
public abstract
interface VariableLengthField extends DataNode {
	
	DataNode findLengthField();
	
	boolean isVariableLength();
	
	int getCurrentLength();
	
}
