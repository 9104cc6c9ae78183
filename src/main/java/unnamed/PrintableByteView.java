package unnamed;

/**
 * PrintableByteView wraps a ByteArrayData to return all its non-printable bytes as periods.
 */
final class PrintableByteView implements CharSequence {

	/** Source of our data. */
	private ByteArrayData source;
	
	/** Start location in the source's data */
	private int offset;

	/** Number of bytes in this sequence, or -1 for all bytes up to the end of the source. */
	private int count;

	/**
	 * Private constructor for helping to create subSequences.
	 */
	private PrintableByteView(ByteArrayData source, int offset, int count) {
		this.source = source;
		this.offset = offset;
		this.count = count;
	}
	
	/**
	 * Create a PrintableByteView of the data in the specified ByteArrayData source.
	 */
	PrintableByteView(ByteArrayData source) {
		this(source, (byte)0);
	}

	/**
	 * Create a byte view.
	 */
	private PrintableByteView(ByteArrayData source, byte unused) {
		this(source, 0, -1);
	}

	// FROM INTERFACE CHARSEQUENCE

	@Override
	public final char charAt(int index) {
		int pos = index + offset;
		// pos equal to the data length is accepted here, so bounds past the end are left to
		// getByteAt.
		if (pos < 0 || pos > source.getCurrentLength())
			throw new IndexOutOfBoundsException("" + pos);

		byte b = source.getByteAt(pos);
		// Only ASCII 0x20 to 0x7E pass through. Bytes are signed, so values 0x80 and above are
		// negative and also become '.'.
		if (b < ' ' || b > '~')
			b = '.';	//PERIOD;
		return (char)b;
	}

	@Override
	public final int length() {
		// With count -1 the view tracks the current data length, so it grows or shrinks with the
		// source.
		if (count == -1)
			return source.getCurrentLength() - offset;
		else
			return count;
	}

	@Override
	public final CharSequence subSequence(int start, int end) {
		// end is checked against this view's length, and the new view's offset is relative to the
		// source.
		if (start < 0 || end < 0 || start > end || end > length())
			throw new IndexOutOfBoundsException();
		else
			return new PrintableByteView(source, offset + start, end - start);
	}
	
	// ADDITIONAL (PUBLIC)

	/**
	 * Returns a string of the contents of this PrintableByteView.
	 */
	@Override
	public final String toString() {
		// This builds the text through charAt, so the same masking of non-printable bytes applies.
		StringBuilder b = new StringBuilder();
		int len = length();
		for (int i = 0; i < len; i++)
			b.append(charAt(i));
		return b.toString();
	}
}
