package unnamed;

/**
 * Tells a MarkedBuffer's observers which span changed and how; data holds the old bytes of an
 * overwrite or removal.
*/
public final class ByteChunkEvent extends java.util.EventObject {

    public ByteSpan span;
    /** 0 for an overwrite, 1 for an insertion, 2 for a removal. */
    public int type;
    public  byte[] data;

    /**
     * Creates a new instance of ByteChunkEvent
     */
    public ByteChunkEvent(MarkedBuffer buffer, ByteSpan span, int type, byte[] data) {
        super(buffer);
        this.span = span;
        this.type = type;
        this.data = data;
    }
}
// EOF
