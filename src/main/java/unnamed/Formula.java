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
    String source;
    
    /**
     * The description of the script.
     */
    String errorMessage;
    
    /**
     * A compiled script.
     */
    org.mozilla.javascript.Script compiledScript;
    
    
    /**
     * The revision of the script, starting at 1.
     */
    public int lineNumber = 1;
	
    
    /**
     * Instantiates a new formula.
     *
     * @param n The script name.
     */
	public Formula(String n)
	{
		// Only the name is set; description and script stay null and revision stays 1.
		this.source = n;
	}
}
