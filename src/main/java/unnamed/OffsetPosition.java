/*
 * A Position fixed at an absolute offset in a MarkedBuffer; it never changes, and shifting yields
 * a new position.
 */
package unnamed;

public final class
OffsetPosition
    extends Position
{
    private long
        offset = 0;

    //////////////////////////////////////////////////////////////////

    public
    OffsetPosition(MarkedBuffer parent, long offset)
    {
        super(parent);
        this.offset = offset;
    }

    //////////////////////////////////////////////////////////////////

    public final long
    getOffset()
    {
        return offset;
    }

    public final Position
    shift(long n)
    {
        return new OffsetPosition(parent, (offset + n));
    }

    public final int
    compareTo(Object o)
    {
        // Orders against any Position by getOffset, so subclasses compare together; a non-Position
        // argument throws ClassCastException.
        return Long.compare(offset, ((Position)o).getOffset());
    }

    //////////////////////////////////////////////////////////////////

    public final String
    toString()
    {
        return super.toString() + "[offset=" + offset + "]";
    }
}
