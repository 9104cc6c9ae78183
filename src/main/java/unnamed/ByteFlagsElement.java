package unnamed;

import java.lang.reflect.InvocationTargetException;

public class ByteFlagsElement extends ByteField implements Flags {
	/**
	 * Flags sit in one byte. Bit n maps to 0x1 << n, with n in 0..7.
	 */
	public final boolean isFlagSet(int bit) {
		if (bit < 0 || bit >= 8) {
			throw new IndexOutOfBoundsException();
		}
		return ((this.value & (0x1 << bit)) != 0);
	}
	
	/**
	 * An out-of-range bit throws before the value is touched. propagate runs only after the bit
	 * has changed.
	 */
	public final void setFlag(int bit, boolean isSet, FieldAudience audience) {
		if (bit < 0 || bit >= 8) {
			throw new IndexOutOfBoundsException();
		}
		
		if (isSet == true) {
			this.value |= (0x1 << bit);
		}
		else {
			this.value &= ~(0x1 << bit);
		}
		
		propagate(audience);
	}
	
	/**
	 * The value is rebuilt from the descriptor's bit entries, and absent entries leave their bit
	 * clear. With bits 1 and 7 true, the value is 0x82. Each entry takes this element's enabled
	 * state before super.finishSetup runs.
	 */
	public final void finishSetup() throws ClassNotFoundException,
		IllegalAccessException, InstantiationException,
		NoSuchMethodException, InvocationTargetException,
		FormatException
	{
		this.value=0x0;
		final FlagByteType byteFlags = (FlagByteType) this.definition;
		
		for (int i=0; i < 8; ++i) {
			BitEntry bit;
			if ((bit=byteFlags.getEntry(i)) != null) {
				bit.setEnabled(isEnabled());
				if (bit.getValue() == true) {
					this.value |= (0x1 << i);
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
		// This drops the last three characters of the default XML and reopens the element, so the
		// bit entries nest as children.
		xmlString.append(defXml.substring(0,defXml.length()-3));
		xmlString.append(">\n");
		final FlagByteType byteFlags = (FlagByteType) this.definition;
		
		BitEntry bit;
		for (int i=0; i < 8; ++i) {
			if ((bit=byteFlags.getEntry(i)) != null) {
				xmlString.append(bit.toXml(indent+2));
			}
		}
		
		for (int i=0; i < indent; ++i) {
			xmlString.append(' ');
		}
		
		xmlString.append("</");
		xmlString.append(this.getTypeName());
		xmlString.append(">\n");
		return xmlString.toString();
	}
	
	public final EditorPanel createEditor(DocumentFrame frame) {
		return new CheckBoxPanel(frame, this);
	}
	
	public final boolean accepts(TextSearcher locus) { return false; }
	
	public final ByteType getType() { return (FlagByteType) this.definition; }
	
	public final NumericParameter getNode() { return (FlagByteType) this.definition; }
	
	public final ItemTable getItemSource() { return (FlagByteType) this.definition; }
}
