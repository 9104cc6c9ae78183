package unnamed;

import java.math.BigInteger;

import javax.swing.JFormattedTextField;
import javax.swing.JTextField;

/**
 * Text field editor that shows a ranged number as hex digits after a "$", e.g. "$001F".
 */
public final class HexFieldEditor extends TextFieldEditor {

    public HexFieldEditor(DocumentFrame frame, RangedNumberField field) {
        super(frame, field);
    }

    @Override
    protected JTextField createTextField(DataNode node) {
        String text = valueText();
        // As many digits as the field's hex form has, e.g. 4 for a short.
        JFormattedTextField f = new JFormattedTextField(new HexFormatter(text.length() - 1)) {
            // Focus changes re-install the formatter, which sets the same text again; skipping
            // that keeps it from being recorded as typing (and from clearing Redo).
            public void setText(String t) {
                if (t == null || !t.equals(getText())) super.setText(t);
            }
        };
        // Text the formatter rejects is kept, so the binding can restore the value itself.
        f.setFocusLostBehavior(JFormattedTextField.COMMIT);
        f.setValue(text);
        return f;
    }

    @Override
    protected String valueText() {
        return "$" + ((RangedNumberField) field).getHexValue();
    }

    /** The decimal form of hex text, with or without the "$". */
    private static String toDecimal(String text) {
        String s = text.startsWith("$") ? text.substring(1) : text;
        // Read as unsigned hex, so "$FFFF" gives "65535". Empty or non-hex text, a lone "$"
        // included, throws NumberFormatException. A leading minus is kept: "-1F" gives "-31".
        return new BigInteger(s, 16).toString();
    }

    @Override
    public boolean validate(String value) {
        try {
            // Bad hex counts as invalid instead of throwing.
            return field.validate(toDecimal(value));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public String getNormalizedText() {
        // This is the field's value, not what was typed.
        return valueText();
    }

    @Override
    protected void applyText() {
        String decimal;
        try {
            decimal = toDecimal(textField.getText());
        } catch (NumberFormatException e) {
            // Unparsable text leaves the field as it is.
            return;
        }
        // Skipped when the value is unchanged, so the frame is not marked modified for a no-op.
        if (!decimal.equals(field.toString()) && field.validate(decimal)) {
            try {
                field.setJsonValue(decimal, textBinding.takePendingAudience(this, field));
            } catch (JsonFormatException e) {
                e.printStackTrace();
                return;
            }
            // With no frame, the field is still set but nothing is marked modified.
            if (frame != null) {
                frame.markModified();
            }
        }
    }
}
