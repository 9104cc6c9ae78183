/*
 * Document filter that drops any insert or replace that would leave the document longer than
 * maxLength characters. An edit is applied whole or not at all, never truncated, and null text is
 * ignored.
 */
package unnamed;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

final class LengthLimitFilter extends DocumentFilter {
    private int maxLength;
    public LengthLimitFilter(int max) {
        this.maxLength = max;
    }

    @Override
    public final void insertString(
            DocumentFilter.FilterBypass fb, int offs, String str, AttributeSet attr)
            throws BadLocationException {
        if (str != null) {
            if ((fb.getDocument().getLength() + str.length()) <= this.maxLength) {
                super.insertString(fb, offs, str, attr);
            }
        }
    }

    @Override
    public final void replace(
            DocumentFilter.FilterBypass fb, int offs, int len, String str,
            AttributeSet attr)
            throws BadLocationException {
        if (str != null) {
            // The len removed characters are subtracted first; with a limit of 5 and 5 characters
            // present, replacing 2 with 2 passes (5+2-2=5), while replacing 1 with 2 is dropped.
            if ((fb.getDocument().getLength() + str.length() - len) <= this.maxLength) {
                super.replace(fb, offs, len, str, attr);
            }
        }
    }
}
