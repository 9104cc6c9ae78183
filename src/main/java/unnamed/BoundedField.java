package unnamed;

public interface BoundedField 
extends 		DataNode 
{
	/**
	 * Upper and lower bound of a ranged field.
	 */
	Number getLowerBound ();
	
	Number getUpperBound ();
}
