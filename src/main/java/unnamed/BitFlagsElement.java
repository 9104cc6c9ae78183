package unnamed;

import java.lang.reflect.InvocationTargetException;

/**
 * Flags sit in a 16-bit word. Index n maps to bit 1 << n, with n in 0..15.
 */
public class BitFlagsElement extends ShortField implements Flags {
	public final boolean isFlagSet(int index) {
		if (index < 0 || index >= 16) {
			throw new IndexOutOfBoundsException();
		}
		return (value & (1 << index)) != 0;
	}
	
	/**
	 * An out-of-range index throws before the value is touched. propagate runs only after the bit
	 * has changed.
	 */
	public final void setFlag(int index, boolean set, FieldAudience audience) {
		if (index < 0 || index >= 16) {
			throw new IndexOutOfBoundsException();
		}
		
		if (set==true) {
			value |= (1 << index);
		}
		else {
			value &= ~(1 << index);
		}
		
		propagate(audience);
	}
	
	/**
	 * The value is rebuilt from the descriptor's bit entries, and absent entries leave their bit
	 * clear. With entries 0 and 3 true, the value is 9. Each entry takes this element's enabled
	 * state. super.finishSetup sees the computed value.
	 */
	public final void finishSetup()
		throws ClassNotFoundException, IllegalAccessException,
		InstantiationException, NoSuchMethodException,
		InvocationTargetException, FormatException
	{
		value=0;
		final FlagWordType flagType = (FlagWordType) this.definition;
		
		for (int i=0; i < 16; ++i) {
			BitEntry bit;
			if ((bit = flagType.getEntry(i)) != null) {
				bit.setEnabled(isEnabled());
				if (bit.getValue() == true) {
					value |= (1 << i);
				}
			}
		}
		
		super.finishSetup();
	}
	
	public final String toXml() { return toIndentedXml(0); }
	
	public final String toIndentedXml(int indent) {
		StringBuilder xmlString = new StringBuilder();
		for (int i=0; i < indent; ++i) {
			xmlString.append(' ');
		}
		String defXml=super.toXml();
		// This drops the last three characters of the default XML and reopens the element, so bit
		// entries can nest inside it.
		xmlString.append(defXml.substring(0,defXml.length()-3));
		xmlString.append(">\n");
		final FlagWordType flagType=(FlagWordType) this.definition;
		BitEntry bit;
		
		for (int i=0; i < 16; ++i) {
			if ((bit = flagType.getEntry(i)) != null) {
				xmlString.append(bit.toXml(indent+2));
				continue;
			}
		}
		
		for (int i=0; i < indent; ++i) {
			xmlString.append(' ');
		}
		
		xmlString.append("</");
		xmlString.append(getTypeName());
		xmlString.append(">\n");
		return xmlString.toString();
	}
	
	public final EditorPanel createEditor(DocumentFrame frame) {
		return new CheckBoxPanel(frame, this);
	}
	
	public final boolean accepts(TextSearcher locus) { return false; }
	
	public final ShortType getShortType() { return (FlagWordType) this.definition; }
	
	public final NumericParameter getNode() { return (FlagWordType) this.definition; }
	
	public final ItemTable getItemSource() { return (FlagWordType) this.definition; }
}
