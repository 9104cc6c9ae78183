package unnamed;

/**
 * Position that follows a buffer mark, so it moves when bytes are inserted or
 * deleted before it.
 */
final class
MarkPosition
    extends Position
{
    private BufferMark
        mark;

    //////////////////////////////////////////////////////////////////

    MarkPosition(MarkedBuffer parent, BufferMark mark)
    {
        super(parent);
        this.mark = mark;
        // Each position counts as one reference to its mark.
        mark.refCount++;
    }

    //////////////////////////////////////////////////////////////////

    public final long
    getOffset()
    {
        return mark.getOffset();
    }

    public final Position
    shift(long n)
    {
        // The result comes from the mark and need not be this position.
        return mark.shift(n);
    }

    public final int
    compareTo(Object o)
    {
        // Ordered by current offset, so order can change as marks move; a non-Position argument
        // throws ClassCastException.
        return Long.compare(getOffset(), ((Position)o).getOffset());
    }
}
