package unnamed;

import java.lang.reflect.InvocationTargetException;

/**
 * Defines a bitmask of up to 32 flags stored in an integer value.
 */
public class BitmaskNode extends IntField implements Flags
{
    /**
     * Returns true if a given bit is set, and false if it isn't.
     *
     * @param bit The bit.
     * @return Whether the bit was set.
     */
    @Override public final boolean isFlagSet(int bit)
    {
        // Bits 0 to 31 of the int value; any other bit number throws.
        if ((bit < 0) || (bit >= 32))
            throw new IndexOutOfBoundsException();
        else if ((this.value & (1 << bit)) != 0)
            return (true);
        else
            return (false);
    }


    /**
     * Sets the given bit to be either 1 or 0.
     *
     * @param bit The bit.
     * @param add Whether to add (1) or remove (0) the bit.
     */
    @Override public final void setFlag(int bit, boolean add, FieldAudience events)
    {
        if ((bit < 0) || (bit >= 32))
            throw new IndexOutOfBoundsException();
        else if (add == true)
            this.value |= (1 << bit);
        else
            this.value &= (~(1 << bit));
        // propagate runs even when the bit was already in the requested state.
        this.propagate(events);
    }
    
    
    /**
     * Initializes the value from the defaults of the flag entries.
     */
    @Override public final void finishSetup()
        throws ClassNotFoundException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException, FormatException
    {
        // The value is rebuilt from the entry defaults; indexes with no entry leave their bit
        // clear.
        this.value = 0;
        for (int i = 0; i < 32; i++)
        {
        	BitEntry b = ((FlagIntType)this.definition).getEntry(i);
        	if (b == null)
        		continue;
        	
        	// Each entry's enabled state follows this node's enabled state.
        	b.setEnabled(this.isEnabled());
            if (b.getValue() == true)
                this.value |= (1 << i);
        }
        super.finishSetup();
    }
	
	
	/**
	 * Converts the flag instance to its XML representation.
	 *
	 * @return The XML representation.
	 */
	@Override public final String toXml()
	{
		return (this.toIndentedXml(0));
	}
	
	
	/**
	 * Converts the flag instance to its XML representation at a given
	 * indenting.
	 *
	 * @param indent Indenting spaces.
	 * @return The XML representation.
	 */
	@Override public final String toIndentedXml(int indent)
	{
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < indent; i++)
			buffer.append(' ');
		String xml = super.toXml();
		// super.toXml() must end in a three-character close such as "/>\n"; replacing it with
		// ">\n" lets the entry lines nest inside the element.
		buffer.append(xml.substring(0, xml.length() - 3));
		buffer.append(">\n");
		
		for (int i = 0; i < 32; i++)
		{
			BitEntry b = ((FlagIntType)this.definition).getEntry(i);
			if (b == null)
				continue;
			
			// Entries are indented two spaces deeper than this element.
			buffer.append(b.toXml(indent + 2));
		}
		
		for (int i = 0; i < indent; i++)
			buffer.append(' ');
		buffer.append("</");
		buffer.append(this.getTypeName());
		buffer.append(">\n");
		
		return (buffer.toString());
	}
    
    
	@Override public final EditorPanel createEditor(DocumentFrame hostWindow)
	{
        return (new CheckBoxPanel(hostWindow, this));
	}
	
	
	@Override public final boolean accepts(TextSearcher locator)
	{
	    // A bitmask never accepts any TextSearcher.
	    return (false);
	}

	
	@Override public final IntType getIntType()
	{
	    // The node must be a FlagIntType here and in the two getters below, or the cast throws
	    // ClassCastException.
	    return ((FlagIntType)this.definition);
	}
	
	
	@Override public final NumericParameter getNode()
	{
		return ((FlagIntType)this.definition);
	}
	
	
	@Override public final ItemTable getItemSource()
	{
		return ((FlagIntType)this.definition);
	}
}
