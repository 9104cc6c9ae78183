package unnamed;

import java.lang.reflect.InvocationTargetException;

public class ByteFlagsElement extends FlagsBase implements Flags {
	/**
	 * Flags sit in one byte. Bit n maps to 0x1 << n, with n in 0..7.
	 */
	public final boolean isSet(int bit) {
		if (bit < 0 || bit >= 8) {
			throw new IndexOutOfBoundsException();
		}
		return ((this.value & (0x1 << bit)) != 0);
	}
	
	/**
	 * An out-of-range bit throws before the value is touched. setContext runs only after the bit
	 * has changed.
	 */
	public final void setBit(int bit, boolean isSet, FieldAudience audience) {
		if (bit < 0 || bit >= 8) {
			throw new IndexOutOfBoundsException();
		}
		
		if (isSet == true) {
			this.value |= (0x1 << bit);
		}
		else {
			this.value &= ~(0x1 << bit);
		}
		
		setContext(audience);
	}
	
	/**
	 * The value is rebuilt from the descriptor's bit entries, and absent entries leave their bit
	 * clear. With bits 1 and 7 true, the value is 0x82. Each entry takes this element's enabled
	 * state before super.initialize runs.
	 */
	public final void initialize() throws ClassNotFoundException,
		IllegalAccessException, InstantiationException,
		NoSuchMethodException, InvocationTargetException,
		FormatException
	{
		this.value=0x0;
		final FlagByteType byteFlags = (FlagByteType) this.descriptor;
		
		for (int i=0; i < 8; ++i) {
			BitEntry bit;
			if ((bit=byteFlags.getBit(i)) != null) {
				bit.setEnabled(isEnabled());
				if (bit.getValue() == true) {
					this.value |= (0x1 << i);
				}
			}
		}
		
		super.initialize();
	}
	
	public final String toXml() { return toXmlString(0); }
	
	public final String toXmlString(int indent) {
		StringBuilder xmlString = new StringBuilder();
		for (int i=0; i < indent; ++i) {
			xmlString.append(' ');
		}
		String defXml=super.toXml();
		// This drops the last three characters of the default XML and reopens the element, so the
		// bit entries nest as children.
		xmlString.append(defXml.substring(0,defXml.length()-3));
		xmlString.append(">\n");
		final FlagByteType byteFlags = (FlagByteType) this.descriptor;
		
		BitEntry bit;
		for (int i=0; i < 8; ++i) {
			if ((bit=byteFlags.getBit(i)) != null) {
				xmlString.append(bit.toXml(indent+2));
			}
		}
		
		for (int i=0; i < indent; ++i) {
			xmlString.append(' ');
		}
		
		xmlString.append("</");
		xmlString.append(this.getNodeName());
		xmlString.append(">\n");
		return xmlString.toString();
	}
	
	public final FormDetail createEditor(DocumentFrame frame) {
		return new CheckBoxPanel(frame, this);
	}
	
	public final boolean matches(TextLocator locus) { return false; }
	
	public final ScalarType getType() { return (FlagByteType) this.descriptor; }
	
	public final NumericParameter getParameter() { return (FlagByteType) this.descriptor; }
	
	public final ItemTable getItemTable() { return (FlagByteType) this.descriptor; }
}
