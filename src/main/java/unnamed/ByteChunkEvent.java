package unnamed;

/**
 * Carries a chunk of bytes belonging to a node.
*/
public final class ByteChunkEvent extends java.util.EventObject {

    public ByteSpan node;
    public int index;
    public  byte[] data;

    /**
     * Creates a new instance of ByteChunkEvent
     */
    public ByteChunkEvent(MarkedBuffer buffer, ByteSpan node, int index, byte[] data) {
        super(buffer);
        this.node = node;
        this.index = index;
        this.data = data;
    }
}
// EOF
