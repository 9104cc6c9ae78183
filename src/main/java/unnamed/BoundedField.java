package unnamed;

public interface BoundedField 
extends 		Component2 
{
	/**
	 * Bound pair of a ranged field; implementations decide which end each method returns.
	 */
	Number getLowerBound ();
	
	Number getUpperBound ();
}
