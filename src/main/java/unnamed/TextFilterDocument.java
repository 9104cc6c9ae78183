package unnamed;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A PlainDocument which could be constrained so that some strings of text can't be entered
 */
public abstract class TextFilterDocument extends PlainDocument {

  /**
   * Create a new TextFilterDocument that initially contains the given string
   */
  public TextFilterDocument(String startingState) {
    super();
    
    try {
      // The document is empty after construction, so originalString is normally empty.
      String originalString = getText(0, getLength());
      replace(0, getLength(), startingState, null);
      // An empty document after the replace means acceptsText refused a non-empty starting value.
      if (getLength() == 0 && startingState.length() != 0) {
        //Put the original text back if the new value was rejected
        insertString(0, originalString, null);
      }
    }
    catch (BadLocationException e) {
      //Ignore
    }
  }
  
  /**
   * Determine if a given text string is an acceptable expansion of the text currently
   * allowed for this component
   */
  public abstract boolean acceptsText(String text);
  
  @Override
  public void insertString(int offset, String string, AttributeSet attributeSet) throws BadLocationException {
    if (string == null) {
      return;
    }
    
    final int length;
    String result = string;    
    
    // The text as it would look after the insertion is what is tested, not the inserted piece
    // alone.
    if ((length = getLength()) == 0) {
      result = string;
    }
    else {
      StringBuilder insertion = new StringBuilder(getText(0, length));
      insertion.insert(offset, string);
      result = insertion.toString();    
    }
        
    // Rejected text is dropped silently, with no exception thrown.
    if (acceptsText(result)) {
      super.insertString(offset, string, attributeSet);
    }
  }
}
