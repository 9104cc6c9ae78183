package unnamed;

import java.util.List;

final class FieldContext 
{
	public FieldAudience		data;
	
	public List				values;
	
	public DataNode		field;
	public boolean			updateScript;

	public FieldContext (DataNode field)
	{
		this.field = field;
	}	
	
	public FieldContext (DataNode field, FieldAudience p)
	{
		this.field 		= field;
		this.data 		= p;
		// Takes a snapshot of the update's audience when the context is created.
		this.values		= p.getAudienceCopy ();
	}
}
