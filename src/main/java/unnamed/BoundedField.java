package unnamed;

public interface BoundedField 
extends 		Component2 
{
	/**
	 * Upper and lower bound of a ranged field.
	 */
	Number getLowerBound ();
	
	Number getUpperBound ();
}
