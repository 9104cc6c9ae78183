/*
 * Base of buffer positions: subclasses report an offset and return a Position moved by n, keeping
 * their MarkedBuffer in the package-visible parent field.
 */
package unnamed;

/**
 * Allows relative position within a document.
 */

public abstract class
Position
    implements Comparable
{
    public
    Position(MarkedBuffer parent)
    {
        this.parent = parent;
    }

    //////////////////////////////////////////////////////////////////

    public abstract long
    getOffset();

    public abstract Position
    shift(long n);

    //////////////////////////////////////////////////////////////////

    MarkedBuffer
        parent = null;
};
