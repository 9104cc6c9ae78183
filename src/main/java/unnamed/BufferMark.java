package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A position mark in a marked buffer. Several marks can share the same
 * offset; the offsets of all marks are kept in the buffer's mark map.
 */
final class BufferMark extends Position {
  /** Reference count; the mark is unregistered when it drops to zero. */
  int refCount;

  public BufferMark(MarkedBuffer parent) {
    super(parent);
    refCount = 0;
  }

  protected final void finalize() throws Throwable {
    super.finalize();
  }
  /**
   * @return the offset stored for this mark, or -1 if it is not registered
   */
  @Override
  public final long getOffset() {
    // Offsets live only in the buffer's mark map, not in the mark itself.
    MarkedBuffer parent = super.parent;
    Long offset;

    if ((offset = (Long) parent.marks.get(this)) == null)
      return -1;
    return offset.longValue();
  }

	/** Returns a position {@code count} bytes away, reusing a mark already at that offset. */
	@Override
	public final Position shift(long count) {
		MarkedBuffer parent = super.parent;
		// From offset 10 with count -3 the target is 7; an unregistered mark starts from -1.
		long ind = getOffset() + count;
		Long key = new Long(ind);
		BufferMark thisMark = null;

		// look for a mark already stored at the target offset
		for (Iterator it = parent.marks.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			if (entry.getValue().equals(key)) {
				thisMark = ((BufferMark) entry.getKey());
				break;
			}
		}

		if (thisMark == null) {
			thisMark = new BufferMark(parent);
			// A new mark is registered at once with refCount 0.
			parent.marks.put(thisMark, key);
		}
		return new MarkPosition(parent, thisMark);
	}

  public final int compareTo(Object o) {
    Position p = (Position) o;

    return Long.compare(getOffset(), p.getOffset());
  }
  /**
   * Decrements the reference count and removes this mark from the buffer
   * when the count reaches zero.
   */
  public final void release() {
    --refCount;
    // Only the step from 1 to 0 unregisters; a mark released at count 0 goes negative and stays
    // registered.
    if (refCount == 0) {
      MarkedBuffer parent = super.parent;
      parent.marks.get(this);
      parent.marks.remove(this);
    }
  }
}
