package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * An EditorPanel for a field using multiple lines of text
 */
public final class TextAreaPanel extends EditorPanel implements FieldEditor {

  private JTextArea textArea;
  private TextFieldBinding textAreaHelper;
  JScrollPane scrollPane;
  
  /**
   * Create a panel with a JTextArea
   */
  public TextAreaPanel(DocumentFrame frame, DataNode field) {
    super(frame, field);

    JLabel label = null;
    String text = field.toString();
    
    //Create the JTextArea that will be used to edit the text
    textArea = new NonFocusTextArea(this, text);
                         
    if (field.getName() != null) {
      label = new JLabel(field.getName() + ":");
    }

    if (field instanceof StringField) {
      //String fields use their own document for the text area
      textArea.setDocument(new TextAreaFieldDocument(this, textArea.getText()));
    }

    if (!field.isEnabled()) {
      textArea.setEditable(false);
      textArea.setForeground(Color.GRAY);
      textArea.setFocusable(false);            
    }
    if (!field.isHidden()) {
      panel.setLayout(new BorderLayout());
      if (label != null) {
        Dimension lSize = label.getPreferredSize();
        // The label's preferred width is widened to at least the rendered width of its text so the
        // text is not clipped; this size is replaced again below once the text area's size is
        // known.
        int stringWidth = label.getFontMetrics(label.getFont()).stringWidth(label.getText());
        if (lSize.width < stringWidth) lSize.width = stringWidth;
        panel.add(label, BorderLayout.NORTH);
        label.setPreferredSize(lSize);
      }

      //Set the font that will be used to display text
      if ("text-area-monospaced".equals(field.getDisplayType())) {
        textArea.setFont(new Font("Monospaced", Font.PLAIN, 11));
      }
      else {
        textArea.setFont(new Font("Lucida Sans", Font.PLAIN, 12));        
      }
      //Determine the preferred size of the text area
      Dimension size = textArea.getPreferredSize();
      textArea.setLineWrap(true);
      textArea.setWrapStyleWord(true);
      scrollPane = new JScrollPane(textArea);
      
      int lineHeight = textArea.getFontMetrics(textArea.getFont()).getHeight();
      // Only text longer than 100 characters gets an explicit scroll pane size; shorter text falls
      // back to a fixed four rows.
      if (text.length() > 100) {
        // The height is kept between 4 and 32 lines, for example 16 to 128 pixels with a 16-pixel
        // line height.
        if (size.height < lineHeight * 4) {
          size.height = lineHeight * 4;
        }
        else if (size.height > lineHeight * 32) {
          size.height = lineHeight * 32;
        }
        if (size.width > 800) {
          size.width = 800;
        }
        // The extra pixels leave room for the scroll bar, which is always shown, plus a margin for
        // the border.
        size.height += 6;
        size.width += scrollPane.getVerticalScrollBar().getPreferredSize().width + 20;
        scrollPane.setPreferredSize(size);
      }
      else {
        textArea.setRows(4);
      }
            
      //Set the minimum size; always show the vertical scrollbar and never the horizontal one
      scrollPane.setMinimumSize(new Dimension(150, 6 + (lineHeight << 1)));
      scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        
      //If there is a label, match its width to the text area
      if (label != null) {
        Dimension lSize = textArea.getPreferredSize();
        // The label takes the text area's preferred width and a fixed height of 20 pixels,
        // replacing the size set above.
        lSize = new Dimension(lSize.width, 20);
        label.setPreferredSize(lSize);
        label.setMaximumSize(lSize);
        label.setLabelFor(textArea);
      }
      
      //Add the scroll pane to the field panel
      panel.add(scrollPane, BorderLayout.CENTER);
    }
    // The binding is created even for hidden fields, because the search, replace and selection
    // methods all go through it.
    textAreaHelper = new TextFieldBinding(textArea, this);

    // When mrj.version is set and os.version does not start with 10.4, the right inset is 5
    // pixels; otherwise it is 2.
    if (System.getProperty("mrj.version") != null && !System.getProperty("os.version").startsWith("10.4")) {
      setBorder(new EmptyBorder(2, 5, 2, 5));
    }
    else {
      setBorder(new EmptyBorder(2, 5, 2, 2));
    }

    setOpaque(false);
  }
  
  /**
   * Get the text displayed in this field
   */
  @Override
  public final String getText() {
    return textArea.getText();
  }
  
  /**
   * Determine if the text in the textarea passes this textarea's field validation
   * @return boolean */
  @Override
  public final boolean hasValidText() {
    return validate(textArea.getText());
  }
  
  /**
   * Determine if the given text passes this textarea's field's validation.
   */
  @Override
  public final boolean validate(String text) {
    return field.validate(text);
  }
  
  /**
   * Get the string representing the current value of the textArea
   */
  @Override
  public final String getNormalizedText() {
    String result = null;
    String value = textArea.getText();

    // Any exception thrown during conversion yields null instead of propagating.
    try {
      result = field.normalizeValue(value);
    }
    catch (Exception e) {
      //The text could not be converted to a stored value
      result = null;
    }

    return result;
  }
  
  /**
   * Attempt to find a given string within the text area, moving the cursor
   * to the located string if it is found. 
   */
  @Override
  public final boolean highlightMatch(int channel, TextSearcher matcher, int offset) {
    // The channel argument is not used; the search is done by the binding.
    return textAreaHelper.selectAt(matcher, offset); 
  }
  

  /**
   * Attempt to set the current field to the given string, keeping the scroll position.
   * @param channel int search channel (currently ignored)
   * @param matcher TextSearcher to use when selecting text
   * @param match String to set the current selection to
   * @param offset int position in the text where the search starts
   * @return boolean, whether the match was replaced
   */
  @Override
  public final boolean replaceMatch(int channel, TextSearcher matcher, String match, int offset) {
    // scrollPane is only created for fields that are not hidden, so this method needs a shown
    // field.
    int scrollPosition = scrollPane.getVerticalScrollBar().getValue();
    boolean result = textAreaHelper.replaceAt(matcher, match, offset);
    // The scroll position is restored later on the event queue, after the text change has moved
    // the view.
    SwingUtilities.invokeLater(new ScrollRunnable(this, scrollPosition));
    return result;
  }
  
  /**
   * Set the text displayed in this panel to the given value.
   * @param value String to set the panel to 
   */
  @Override
  public final void setValue(String value, FieldAudience audience) {
    //Record the current scroll position so it can be restored after the text has been changed.
    //A hidden field has no scroll pane; its value is set all the same.
    int scrollPosition = scrollPane == null ? 0 : scrollPane.getVerticalScrollBar().getValue();
    textAreaHelper.setValue(value, audience);
    if (scrollPane != null)
      SwingUtilities.invokeLater(new ScrollRunnable(this, scrollPosition)); 
  }
  
  /**
   * Commit the value in this panel to the field if it differs from the field's value,
   * and mark the model as modified.
   */
  @Override
  public final void commit() {
    String value = textArea.getText();
    // Nothing is committed or marked modified when the text equals the field's current string
    // value.
    if (!field.toString().equals(value)) {
      FieldAudience audience = textAreaHelper.takePendingAudience(this, field);
      field.setValue(value, audience);
      if (frame != null) {
        frame.markModified();
      }
    }
  }
  
  /**
   * Get the selection in the textArea
   */
  @Override
  public final int[] getSelection() {
    return textAreaHelper.getSelectionRange();
  }
  
  /**
   * Detach the text binding of this TextAreaPanel before the panel is released.
   */
  @Override
  public final void detach() {
    // The binding is released before the superclass releases the panel.
    if (textAreaHelper != null) {
      textAreaHelper.detach();
    }
    super.detach();
  }

  /**
   * Update this FieldEditor so it displays the value of the given field.
   */
  @Override
  protected final void showValue(DataNode field, FieldAudience pendingChange) {
    textArea.setText(field.toString());
  }
}
