/*
 * An IOException subclass built from a message string alone.
 */
package unnamed;

import java.io.IOException;

public final class
FormatException
    extends IOException
{
    public
    FormatException(String s)
    {
        super(s);
    }
}
