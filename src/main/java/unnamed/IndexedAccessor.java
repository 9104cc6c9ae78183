package unnamed;

import org.mozilla.javascript.Scriptable;

/**
 * Gives scripts indexed access to the elements of an <code>ArrayField</code>.
 */
public final class IndexedAccessor extends ScriptableField
{
	/**
	 * Creates a wrapper for the given <code>ArrayField</code>.
	 * @param model the array to wrap.
	 */	
	protected IndexedAccessor(ArrayField model)
	{
		super(model);
	}


	@Override public final Object get(int index, Scriptable start)
	{
		ArrayField array = (ArrayField)this.target;
        // Indexes outside 0 to length-1 fall through to the default lookup.
        if ((index < 0) || (index >= array.getCurrentLength()))
            return (super.get(index, start));
		
		// Outside update scripts, the default lookup is used for the array
		// holding the current node itself, and for indexes past the element
		// of the array which contains the current node.
		if (!ScriptRunner.isInUpdateScript())
		{
			DataNode active = ScriptRunner.currentTarget();
			if (active == array)
				return (super.get(index, start));
			
			// Walks up from the current node until reaching this array or the top of the tree; the
			// array's direct child must be an ArrayElement.
			DataNode child = active;
			DataNode p;
			do {
				p = child.getParent();
				if (p == array)
				{
					// For example, with the current node inside element 2, indexes 0 to 2 are
					// wrapped, while 3 and above use the default lookup.
					if (((ArrayElement)child).index < index)
						return (super.get(index, start));
					break;
				}
				child = p;
			} while (p != null);
		}

        DataNode element = array.getChild(index);
        return (wrap(element));
	}
}
