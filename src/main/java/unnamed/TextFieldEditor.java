package unnamed;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JTextField;

/**
 * Labeled row that edits a field's value as a single line of text.
 */
public class TextFieldEditor extends LabeledRow implements FieldEditor {

    // Set in createControls, which runs in the superclass constructor; no initializers here.
    protected JTextField textField;
    protected TextFieldBinding textBinding;

    public TextFieldEditor(DocumentFrame frame, DataNode field) {
        super(frame, field);
    }

    @Override
    protected void createControls(DataNode node) {
        super.createControls(node);
        textField = createTextField(node);
        // A disabled node gets a gray, read-only field that cannot take focus, so no text can be
        // entered.
        if (!node.isEnabled()) {
            textField.setEditable(false);
            textField.setForeground(Color.GRAY);
            textField.setFocusable(false);
        }
        // Bound after the field exists and any disabling is applied.
        textBinding = new TextFieldBinding(textField, this);
    }

    @Override
    protected void layoutControls(DataNode node) {
        super.layoutControls(node);
        // Added after the superclass layout, so it follows whatever that layout placed first.
        panel.add(textField);
    }

    protected JTextField createTextField(DataNode node) {
        return new JTextField(valueText());
    }

    /** The node's value as it is shown in the text field. */
    protected String valueText() {
        return field.toString();
    }

    /** A text-only editor shows no label of its own. */
    @Override
    public boolean showsLabel() {
        return !isTextOnly();
    }

    public boolean isTextOnly() {
        return false;
    }

    @Override
    public Dimension getMaximumSize() {
        // The row can widen, but keeps its preferred height.
        return new Dimension(Short.MAX_VALUE, getPreferredSize().height);
    }

    public void setValue(String value, FieldAudience audience) {
        textBinding.setValue(value, audience);
    }

    public String getText() {
        return textField.getText();
    }

    /** Whether the current text is a valid value. */
    public boolean hasValidText() {
        return validate(getText());
    }

    public boolean validate(String value) {
        return field.validate(value);
    }

    /**
     * Null comes back both when normalizeValue rejects the text and when it throws.
     */
    public String getNormalizedText() {
        try {
            return field.normalizeValue(getText());
        } catch (Exception e) {
            // The text could not be converted to a stored value
            return null;
        }
    }

    @Override
    public void commit() {
        applyText();
    }

    /**
     * Stores the text in the node if it differs from the node's value.
     */
    protected void applyText() {
        String text = textField.getText();
        // Unchanged text does not call setValue and does not mark the frame modified.
        if (!field.toString().equals(text)) {
            // The binding supplies the audience for this change.
            field.setValue(text, textBinding.takePendingAudience(this, field));
            // Without a frame the value still changes, but nothing is marked modified.
            if (frame != null) {
                frame.markModified();
            }
        }
    }

    /** Shows the node's value again without recording an edit. */
    public void syncFromModel() {
        textBinding.setValueAndRecord(valueText(), null, false);
    }

    @Override
    protected void showValue(DataNode node, FieldAudience audience) {
        // Same as syncFromModel, but the model's audience is passed on.
        textBinding.setValueAndRecord(valueText(), audience, false);
    }

    @Override
    public boolean highlightMatch(int channel, TextSearcher searcher, int offset) {
        // The channel is ignored; only the single text field is searched.
        return textBinding.selectAt(searcher, offset);
    }

    @Override
    public boolean replaceMatch(int channel, TextSearcher searcher, String replacement, int offset) {
        return textBinding.replaceAt(searcher, replacement, offset);
    }

    @Override
    public int[] getSelection() {
        return textBinding.getSelectionRange();
    }

    @Override
    public void detach() {
        // The binding is detached before the row itself.
        textBinding.detach();
        super.detach();
    }
}
