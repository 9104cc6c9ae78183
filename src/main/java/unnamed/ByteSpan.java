package unnamed;

/**
 * Spans a range in a byte array.  This is used for the selection model in the editor.
 *
 * @see TextRowModel
 * @see CaretUpdateEvent
 * @see CaretModel
 */
public final class ByteSpan {
	
	public Position start, end;
	
/**
 * Creates a byte span starting at the given start offset and ending at the given end offset, inclusive.
 * Checks to make sure both offsets belong to the same document, and if not, throws an exception.
 */
	public ByteSpan(Position start, Position end) {
		// Both ends must share one document, or comparisons and getLength are meaningless. The
		// span is inclusive, so start == end gives length 1.
		if(start.parent !=end.parent) throw new DocumentMismatchException(start.parent,
			"Bytespan start and end positions must belong to the same binary document.");
		this.start =start;
		this.end =end;
		}
	
/** Get the length of this byte span, in bytes. */
	public final long getLength() { return end.getOffset() -start.getOffset() +1; }
	
/**
 * Checks whether the given position lies within this byte span, inclusive; that is, returns true if
 * <code>offset &gt;= this.start &amp;&amp; offset &lt;= this.end</code>.
 */
	public final boolean contains(Position offset) { return offset.compareTo(start)>=0 && offset.compareTo(end)<=0; }
 
@Override
public final String toString() {
		// Prints offsets and the inclusive length.
		return "ByteSpan[start="+start.getOffset()+", end="+end.getOffset()+", length="+getLength()+"]";
		}
	
	} // end class ByteSpan
