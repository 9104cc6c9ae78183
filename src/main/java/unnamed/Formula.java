package unnamed;

import java.io.Serializable;

/**
 * A script's source together with its compiled form.
 */
public final class Formula implements Serializable
{
    /**
     * The source text of the script.
     */
    String source;
    
    /**
     * The message of an error met when compiling the script.
     */
    String errorMessage;
    
    /**
     * A compiled script.
     */
    org.mozilla.javascript.Script compiledScript;
    
    
    /**
     * The line of the definition the script starts on, 1 by default.
     */
    public int lineNumber = 1;
	
    
    /**
     * Instantiates a new formula.
     *
     * @param n The script source.
     */
	public Formula(String n)
	{
		// Only the source is set; message and compiled script stay null.
		this.source = n;
	}
}
