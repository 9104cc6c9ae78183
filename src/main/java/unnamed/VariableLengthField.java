package unnamed;

/**
 * Beyond Component2, this adds the length field, whether it is used, and the current length.
 */
public abstract
interface VariableLengthField extends Component2 {
	
	Component2 findLengthField();
	
	boolean isVariableLength();
	
	int getCurrentLength();
	
}
