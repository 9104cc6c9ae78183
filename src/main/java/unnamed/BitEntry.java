package unnamed;

import java.io.Serializable;

/**
 * Class that represents one bit entry of a flag type (flag-byte, flag-short, flag-int or flag-long).
 *
 */
public final class BitEntry implements Serializable, Cloneable
{
	private String name;

	/**
	 * This is the bit index within the flag value, written to XML as the position attribute.
	 */
	private int position;

	private boolean value;

	private boolean enabled = true;

	private boolean readOnly = false;

	/**
	 * Returns the name of this entry.
	 *
	 * @return the name of this entry
	 */
	public final String getName()
	{
		return name;
	}

	/**
	 * Sets the name for this entry.
	 *
	 * @param name the new name
	 */
	public final void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Returns the position of this entry.
	 */
	public final int getPosition()
	{
		return position;
	}

	/**
	 * Sets the position of this entry.
	 *
	 * @param position the position
	 */
	public final void setPosition(int position)
	{
		this.position = position;
	}

	/**
	 * Returns the value of this entry, true or false.
	 *
	 * @return the value of this entry
	 */
	public final boolean getValue()
	{
		return value;
	}

	/**
	 * Sets the value of this bit.
	 *
	 * @param value the value of this entry
	 */
	public final void setValue(boolean value)
	{
		this.value = value;
	}

	/**
	 * Returns true if this entry is enabled.
	 *
	 * @return true if this entry is enabled
	 */
	public final boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * Sets whether or not this entry is enabled.
	 */
	public final void setEnabled(boolean newValue)
	{
		enabled = newValue;
	}

	/**
	 * If this field is read only.
	 */
	public final boolean isReadOnly()
	{
		return readOnly;
	}

	/**
	 * Sets whether or not this entry is read-only.
	 */
	public final void setReadOnly(boolean newValue)
	{
		readOnly = newValue;
	}

	/**
	 * Returns the bit value as a digit.
	 */
	@Override
	public final String toString()
	{
		// The value is written as "1" or "0", and toXml uses it as the value attribute.
		return value ? "1" : "0";
	}

	/**
	 * Returns this entry in XML format.
	 */
	public final String toXml(int indentAmount)
	{
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < indentAmount; i++)
			out.append(' ');
		out.append("<bit");
		out.append(Bits.attribute("position", ""+position));
		out.append(Bits.attribute("name", name));
		out.append(Bits.attribute("value", toString()));
		// enabled and readOnly are not written to the XML.
		out.append("/>\n");
		return out.toString();
	}
}
