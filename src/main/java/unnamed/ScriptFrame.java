package unnamed;

import java.util.List;

final class ScriptFrame 
{
	public FieldAudience		event;
	
	public List				audience;
	
	public DataNode		field;
	public boolean			updateScript;

	/**
	 * Without an event, event and audience stay null and updateScript stays false.
	 */
	public ScriptFrame (DataNode field)
	{
		this.field = field;
	}	
	
	public ScriptFrame (DataNode field, FieldAudience event)
	{
		this.field 		= field;
		this.event 		= event;
		// Takes a snapshot of the update's audience when the frame is created.
		this.audience		= event.getAudienceCopy ();
	}
}
