package unnamed;

public interface BoundedField 
extends 		DataNode 
{
	/**
	 * Bound pair of a ranged field; implementations decide which end each method returns.
	 */
	Number getSecondNumber ();
	
	Number getFirstNumber ();
}
