package unnamed;

import java.io.File;
import java.util.HashMap;
import java.util.Observable;
import java.util.Vector;

/**
 * Growable byte buffer. Supports read, overwrite, insert and delete
 * operations and keeps the offsets of its marks in place when bytes are
 * inserted or deleted. Observers are notified of every change.
 */
public final class MarkedBuffer extends Observable {
  private byte[] data;
  /**
   * size counts used bytes; data.length is the capacity and is at least size.
   */
  public int size; // buffer and size can be different

  // offsets of the marks, keyed by mark
  HashMap marks;
  private File file = null;

  public MarkedBuffer() {
    data = new byte[256];
    size = 0;
    marks = new HashMap();
  }

  /** Additionally allows us to select a pre-specified buffer size. */
  public MarkedBuffer(int hintBufSize) {
    data = new byte[hintBufSize];
    size = 0;

    marks = new HashMap();
  }

  /**
   * Creates a position at an absolute offset in this buffer.
   *
   * @param off absolute offset
   */
  public final OffsetPosition cursorAt(long off) {

    return new OffsetPosition(this, off);
  }

  /**
   * Reads the byte at a position without moving the position.
   *
   * @param m position to read at
   * @return the byte as 0..255, or -1 at the end of the buffer
   */
  public final int readByte(Position m) {
    byte[] data = new byte[1];
    int result;

    // Reads past the end return -1 rather than throwing.
    if ((result = readInto(m, data, 0, data.length)) == -1)
      return -1;
    return (0xff & (int) data[0]);
  }

  public final int read(Position m, byte[] b) {

    return readInto(m, b, 0, b.length);
  }

  /** @return Num bytes read or -1 if reached end of stream */
  private int readInto(Position m, byte[] b, int off, int len) {
    long off0 = m.getOffset();
    int rlen;

    // A position past size makes rlen negative, so the read returns -1.
    rlen = (int) (size - off0);
    if (len > rlen)
      len = rlen;
    if (len < 1)
      return -1;
    for (int i = 0; i < len; ++i) {
      b[off + i] = data[(int) (off0 + i)];
    }
    return len; // Number of bytes read
  }

  /**
   * Overwrites bytes starting at a position.
   *
   * @param m position of the first byte
   * @param data new bytes
   */
  public final void write(Position m, byte[] data) {

    overwriteRange(m, data, 0, data.length);
  }

  /**
   * Overwrites bytes starting at a position, growing the buffer when the
   * written range reaches past its end.
   *
   * @param m position of the first byte
   */
  public final void overwriteRange(Position m, byte[] data, int off, int len) {
    long off0 = m.getOffset();
    int rlen;
    byte[] olddata;

    rlen = (int) (size - off0);
    if (len > rlen) {
      // Grows when the end reaches capacity; ensureCapacity adds at least 512 bytes.
      if (((int) off0) + len >= this.data.length)
        ensureCapacity(((int) off0) + len - this.data.length);
      // Writing 4 bytes at offset 8 of a 10-byte buffer grows size by 2 to 12.
      size += len - rlen;
    }
    // keep the overwritten bytes for the event
    olddata = new byte[len];
    for (int i = 0; i < len; ++i) {
      olddata[i] = this.data[(int) (off0 + i)];
    }
    for (int i = 0; i < len; ++i) {
      this.data[(int) off0 + i] = data[off + i];
    }

    // Notify any interested observers of this update
    setChanged();
    notifyObservers(new ByteChunkEvent(this,
      new ByteSpan(m, m.shift(len - 1)), 0,
      olddata));
    clearChanged();
  }

  /** Inserts single byte */
  public final void insertByte(Position m, int singlebyte) {
    byte[] data;
    data = new byte[1];
    data[0] = (byte) singlebyte;
    insertRange(m, data, 0, data.length);
  }

  /** Inserts the given bytes at a position. */
  public final void insert(Position m, byte[] data) {

    insertRange(m, data, 0, data.length);
  }

  /**
   * Inserts bytes at a position and moves the marks behind it by the
   * number of inserted bytes.
   */
  private void insertRange(Position m, byte[] data, int off, int len) {
    long off0 = m.getOffset();
    long capacity = this.data.length;
    int gap;

    // Is there any gap?
    if ((gap = (int) (capacity - size)) < len) {
      ensureCapacity(len - gap);
    }
    // Move buffer following
    for (int i = size - 1; i >= (int) off0; i--) {
			this.data[i + len] = this.data[i];
    }
    size += len;
    // Store
    for (int i = 0; i < len; ++i)
      this.data[(int) off0 + i] = data[off + i];

    // Keys are copied before the map is replaced.
    Vector keys = new Vector(marks.keySet());
    // replacement map
    HashMap newmarks = new HashMap(2 * marks.size() + 1);

    for (int i = 0; i < keys.size(); ++i) {
      BufferMark mark = (BufferMark) keys.get(i);
      Long off1 = new Long(mark.getOffset());

      // marks after the insertion point are shifted
      if (off0 < off1)
        off1 = new Long(off1.longValue() + len);

      newmarks.put(mark, off1);
    }
    marks = newmarks;

    setChanged();
    notifyObservers(new ByteChunkEvent(this,
      new ByteSpan(m, m.shift(len - 1)), 1, null));
    clearChanged();
  }

  /**
   * Deletes {@code requested} bytes from the buffer, starting at the
   * given position.
   *
   * @param m Marks byte span start
   * @param requested Num amount of bytes to be deleted, or clipped at buffer bounds
   * @return Number of bytes that actually got deleted.
   */
  public final int deleteBytes(Position m, int requested) {
    long off0 = m.getOffset();
    int rlen;
    byte[] olddata;

    rlen = (int) (size - off0);
    // A request past the end is cut to the bytes left; a position past size gives a negative
    // length and the array allocation throws.
    if (requested > rlen)
      requested = rlen;

    // keep the deleted bytes for the event
    olddata = new byte[requested];
    for (int i = 0; i < requested; ++i)
      olddata[i] = this.data[(int) (off0 + i)];

    size -= requested;
    // Move the following bytes down
    for (int i = (int) off0; i < size; ++i) {
      this.data[i] = this.data[i + requested];
    }

    Vector keys = new Vector(marks.keySet());
    // replacement map
    HashMap newmarks = new HashMap(2 * marks.size() + 1);

    for (int i = 0; i < keys.size(); ++i) {
      BufferMark mark = (BufferMark) keys.get(i);
      Long off1 = new Long(mark.getOffset());

      if (off0 < off1)
        if (requested < off1 - off0) { // mark lies behind the deleted range
          off1 = new Long(off1.longValue() - requested);
        } else {
          off1 = new Long(off0); // cling to the deleted offset
        }
      newmarks.put(mark, off1);
    }
    marks = newmarks;

    setChanged();
    notifyObservers(new ByteChunkEvent(this,
      new ByteSpan(m, m.shift(requested - 1)), 2,
      olddata));
    clearChanged();

    return requested;
  }

  /**
   * Grows the buffer by at least {@code expected} bytes, and at least 512.
   */
  private void ensureCapacity(int expected) {
    int ncap;
    byte[] ndata;

    // Expecting 100 grows by 512; expecting 2000 grows by 2000.
    ncap = 512 < expected ? expected : 512;
    ndata = new byte[data.length + ncap];

    for (int i = 0; i < data.length; ++i)
      ndata[i] = data[i];
    data = ndata;
  }
}
