package unnamed;

import java.util.List;

final class FieldContext 
{
	public FieldAudience		data;
	
	public List				values;
	
	public Component2		field;
	public boolean			flag;

	public FieldContext (Component2 field)
	{
		this.field = field;
	}	
	
	public FieldContext (Component2 field, FieldAudience p)
	{
		this.field 		= field;
		this.data 		= p;
		// Takes a snapshot of the update's audience when the context is created.
		this.values		= p.getAudienceCopy ();
	}
}
