/*
 * Keeps up to 64 boolean flags as the bits of the inherited long value, where bit i is flag offset
 * i. finishSetup rebuilds that word from the definition's entries and then runs the parent setup.
 * setFlag changes one bit and propagates to the given audience. toIndentedXml writes one child per
 * defined entry, and it relies on the definition being a FlagLongType.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;

public class BitSetElement extends LongField implements Flags {
	
	public final boolean isFlagSet(int offset) {
		// Offsets outside 0..63 throw, because Java masks a long shift distance, so 1L<<64 would
		// silently hit bit 0.
		if (offset>=0 && offset<64) {
			return (value & (1L<<offset))!=0;
		}
		else throw new IndexOutOfBoundsException();
	}
	
	public final void setFlag(int offset, boolean b, FieldAudience out) {
		if (offset>=0 && offset<64) {
			if (b) value|=(1L<<offset);
			else value&=~(1L<<offset);
			propagate(out);
		}
		else throw new IndexOutOfBoundsException();
	}
	
	public final String toXml() {
		return toIndentedXml(0);
	}
	
	public final String toIndentedXml(int indents) {
		StringBuilder xml=new StringBuilder();
		for (int i=0; i<indents; i++) xml.append(' ');
		String elementStart=super.toXml();
		// The parent's XML, minus its last three characters, is reused as the opening tag, which
		// is then closed by ">".
		xml.append(elementStart.substring(0, elementStart.length()-3));
		xml.append(">\n");
		for (int i=0; i<64; i++) {
			BitEntry entry;
			if ((entry=((FlagLongType)definition).getEntry(i))!=null) xml.append(entry.toXml(indents+2));
		}
		for (int i=0; i<indents; i++) xml.append(' ');
		xml.append("</");
		xml.append(getTypeName());
		xml.append(">\n");
		return xml.toString();
	}
	
	public final void finishSetup() throws ClassNotFoundException, IllegalAccessException, InstantiationException, 
			NoSuchMethodException, InvocationTargetException, FormatException {
		// The value is reset first, so that only the entries set now leave bits. Each entry also
		// takes this element's enabled state.
		value=0;
		for (int i=0; i<64; i++) {
			BitEntry entry;
			if ((entry=((FlagLongType)definition).getEntry(i))!=null) {
				entry.setEnabled(isEnabled());
				if (entry.getValue()) value|=(1L<<i);
			}
		}
		super.finishSetup();
	}

	public final EditorPanel createEditor(DocumentFrame form) {
		return new CheckBoxPanel(form, this);
	}
	
	public final LongType getLongType() {
		return(FlagLongType)definition;
	}
	
	public final ItemTable getItemSource() {
		return(FlagLongType)definition;
	}
	
	public final NumericParameter getNode() {
		return(FlagLongType)definition;
	}
	
	public final boolean accepts(TextSearcher searcher) {
		return false;
	}
	
}
