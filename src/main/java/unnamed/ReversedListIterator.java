/*
 * Adapts a ListIterator by swapping its forward and backward calls, so code that walks forward
 * visits the list from the end. The delegate must start at the list's end, e.g.
 * list.listIterator(list.size()), or hasNext is immediately false.
 */
package unnamed;

import java.util.ListIterator;

/**
 * A ListIterator that walks the list of the wrapped iterator in reverse order.
 */
public final class ReversedListIterator implements ListIterator {

	private ListIterator delegate;

	public ReversedListIterator(ListIterator delegate) { this.delegate =delegate; }

@Override
public final boolean hasNext() { return delegate.hasPrevious(); }

@Override
public final Object next() { return delegate.previous(); }

@Override
public final void remove() { delegate.remove(); }

@Override
public final void add(Object o) { delegate.add(o); }

@Override
public final boolean hasPrevious() { return delegate.hasNext(); }

/**
 * Reports the index, in the underlying list, of the element that next() would return.
 */
@Override
public final int nextIndex() { return delegate.previousIndex(); }

@Override
public final Object previous() { return delegate.next(); }

@Override
public final int previousIndex() { return delegate.nextIndex(); }

@Override
public final void set(Object o) { delegate.set(o); }

	} // end class ReversedListIterator
