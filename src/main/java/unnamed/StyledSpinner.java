/*
 * A JSpinner whose preferred, minimum and maximum sizes keep their usual widths but share one
 * fixed height: 24 when the mrj.version property is set, else 20. Each editor passes through
 * setEditor, which fixes its text field at 20 pixels high, sets a 12-point Lucida Grande font and
 * a horizontal BoxLayout.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;

final class StyledSpinner extends JSpinner {

    private int editorHeight;

    public StyledSpinner(SpinnerModel model) {
        super(model);

        if (System.getProperty("mrj.version") != null) {
            this.editorHeight = 24;
        } else {
            this.editorHeight = 20;
        }
        // Re-installs the editor the JSpinner constructor created, so this class's setEditor
        // styles it now that editorHeight is known.
        this.setEditor(this.getEditor());
    }

    @Override
    public final Dimension getPreferredSize() {
        Dimension nativeSize = super.getPreferredSize();
        return new Dimension(nativeSize.width, this.editorHeight);
    }

    @Override
    public final Dimension getMinimumSize() {
        Dimension nativeSize = super.getMinimumSize();
        return new Dimension(nativeSize.width, this.editorHeight);
    }

    @Override
    public final Dimension getMaximumSize() {
        Dimension nativeSize = super.getMaximumSize();
        return new Dimension(nativeSize.width, this.editorHeight);
    }

    @Override
    public final void setEditor(JComponent editor) {
        super.setEditor(editor);
        // Custom editors that are not DefaultEditor are installed unchanged.
        if (editor instanceof JSpinner.DefaultEditor) {
            JSpinner.DefaultEditor defaultEditor = (JSpinner.DefaultEditor) editor;
            JTextField textField = defaultEditor.getTextField();

            // The Short.MAX_VALUE width lets the field stretch along the BoxLayout's horizontal
            // axis.
            textField.setMaximumSize(new Dimension(Short.MAX_VALUE, 20));
            textField.setPreferredSize(new Dimension(textField.getPreferredSize().width, 20));
            textField.setMinimumSize(new Dimension(textField.getMinimumSize().width, 20));
            textField.setFont(new Font("Lucida Grande", Font.PLAIN, 12));
            defaultEditor.setLayout(new BoxLayout(defaultEditor, BoxLayout.X_AXIS));
            // With a height of 24, the 2-pixel top and bottom padding plus the 20-pixel field fill
            // it exactly: 2 + 20 + 2 = 24.
            if (this.editorHeight == 24) {
                GuiUtils.addBorder(editor, BorderFactory.createEmptyBorder(2, 0, 2, 0));
            }
        }
    }
}
