package unnamed;

import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

/**
 * A document filter which only lets an edit through if the text
 * it would produce is valid.
 */
public abstract class StringFilter extends javax.swing.text.DocumentFilter
{
    @Override public void remove(DocumentFilter.FilterBypass fb, int offset, int length)
        throws javax.swing.text.BadLocationException
    {
        // A removal of zero or negative length is dropped without any change.
        if (length <= 0)
            return;
        Document doc = fb.getDocument();
        int docLength = doc.getLength();
        // Removals from an empty document pass through without validation.
        if (docLength == 0)
        {
            super.remove(fb, offset, length);
            return;
        }
        // The candidate text is the part before offset plus the part after the removed range; for
        // example, "12345" with offset 1 and length 2 gives "145".
        String left = doc.getText(0, offset);
        StringBuilder buffer = new StringBuilder(left);
        buffer.append(doc.getText(
            offset + length, docLength - offset - length));
        String newString = buffer.toString();
        // Rejected edits are dropped silently and leave the document unchanged.
        if (this.isValid(newString) == true)
            super.remove(fb, offset, length);
    }

    
    @Override public void insertString(DocumentFilter.FilterBypass fb,
        int offset, String string, AttributeSet attr)
        throws javax.swing.text.BadLocationException
    {
        if ((string == null) || (string.length() <= 0))
            return;
        Document doc = fb.getDocument();
        String newString = string;
        int docLength = doc.getLength();
        // On an empty document, the inserted string alone is validated.
        if (docLength != 0)
        {
        	String entireText = doc.getText(0, docLength);
	        StringBuilder buffer = new StringBuilder(entireText);
	        // For example, inserting "23" at offset 1 of "145" gives "12345".
	        buffer.insert(offset, string);
	        newString = buffer.toString();
        }
        if (this.isValid(newString) == true)
            super.insertString(fb, offset, string, attr);
    }

    
    @Override public void replace(DocumentFilter.FilterBypass  fb,
        int offset, int length, String text, AttributeSet attrs)
        throws javax.swing.text.BadLocationException
    {
        // A null replacement acts as a plain deletion of the range.
        if (text == null)
            text = "";
        Document doc = fb.getDocument();
        int docLength = doc.getLength();
        // The full result is validated; for example, replacing offset 1 and length 3 of "12345"
        // with "x" gives "1x5".
        String left = doc.getText(0, offset);
        StringBuilder buffer = new StringBuilder(left);
        buffer.append(text);
        buffer.append(doc.getText(
            offset + length, docLength - offset - length));
        String newString = buffer.toString();
        if (this.isValid(newString) == true)
            super.replace(fb, offset, length, text, attrs);
    }
    
    
    /**
     * When overridden in a derived class, determines whether an
     * input combination would be valid or illegal.  Illegal inputs
     * will not be added to the document.
     *
     * @param input The input.
     * @return Whether the input is valid.
     */
    public abstract boolean isValid(String input);
}
