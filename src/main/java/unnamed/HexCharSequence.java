/*
 * Presents the bytes of a ByteArrayData as hex digits without copying them: two characters per
 * byte, high nibble first. Each instance is a window given by a start and a length on the digit
 * sequence. A length of -1 means the window runs to the array's current end and follows changes in
 * its length.
 */
package unnamed;

final class HexCharSequence implements CharSequence {
  private ByteArrayData array;
  private int offset;
  private int length;

  HexCharSequence(ByteArrayData array) {
    this(array, 0, -1);
  }

  private HexCharSequence(ByteArrayData array, int offset, int length) {
    this.array = array;
    this.offset = offset;
    this.length = length;
  }

  public final char charAt(int idx) {
    int hexIdx;
    byte theByte;

    // Bounds are checked against the array, not the window. Example: idx 3 with offset 0 reads
    // byte 1's low digit.
    if ((hexIdx = idx + offset) < 0 ||
      (hexIdx / 2) >= array.getCurrentLength()) {
      throw new IndexOutOfBoundsException("" + hexIdx);
    }
    theByte = array.getByteAt(hexIdx / 2);
    return (hexIdx % 2 == 0) ? Bits.highHexDigit(theByte) : Bits.lowHexDigit(theByte);
  }

  public final int length() {
    // Example: 4 bytes with offset 2 give 8 - 2 = 6 digits.
    return (length == -1) ? 2 * array.getCurrentLength() - offset : length;
  }

  public final CharSequence subSequence(int start, int end) {
    if (start < 0 || end < 0 || start > end || end > length()) {
      throw new IndexOutOfBoundsException();
    }
    // Offsets add up, so a sub-sequence of a sub-sequence still indexes the same array.
    return new HexCharSequence(this.array, this.offset + start, end - start);
  }

  public final String toString() {
    StringBuilder buf;
    int i, j;
    buf = new StringBuilder();
    j = length();
    for (i = 0; i < j; ++i) {
      buf.append(charAt(i));
    }
    return buf.toString();
  }
}
