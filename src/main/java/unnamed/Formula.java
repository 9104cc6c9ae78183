package unnamed;

import java.io.Serializable;

/**
 * A named script together with its compiled form.
 */
public final class Formula implements Serializable
{
    /**
     * The name of the formula.
     */
    String name;
    
    /**
     * The description of the script.
     */
    String description;
    
    /**
     * A compiled script.
     */
    org.mozilla.javascript.Script script;
    
    
    /**
     * The revision of the script, starting at 1.
     */
    public int revision = 1;
	
    
    /**
     * Instantiates a new formula.
     *
     * @param n The script name.
     */
	public Formula(String n)
	{
		// Only the name is set; description and script stay null and revision stays 1.
		this.name = n;
	}
}
