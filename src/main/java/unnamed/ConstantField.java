/*
 * Defines a form field that holds fixed label text and takes no bytes in the data. read, write and
 * getByteCount all return 0, and validate accepts any text. setValue joins the given audience and
 * stores the text, turning null into an empty string. The editor is a LabelWidget showing that
 * text.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.InvocationTargetException;

/** Used to define constant text pieces within the structure */
public class ConstantField extends BaseFormField {

    private String text;

    @Override
    public final void finishSetup() throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException, FormatException {
        super.finishSetup();
    }

    @Override
    public final void setValue(String text, FieldAudience audience) {
        // Joins the audience before storing; no propagate call follows, so other listeners are not
        // told of the new text.
        audience.addToAudience(this);
        // Null is stored as "", so toString returns an empty string after a null set.
        if (text == null) {
            this.text = "";
        } else {
            this.text = text;
        }
    }

    @Override
    public final boolean validate(String text) {
        return true;
    }

    @Override
    public final int read(DataInputStream in) {
        return 0;
    }

    @Override
    public final int write(DataOutputStream out) {
        return 0;
    }

    @Override
    public final int getByteCount() {
        return 0;
    }

    @Override
    public final EditorPanel createEditor(DocumentFrame singlePaneFrame) {
        return new LabelWidget(singlePaneFrame, this);
    }

    @Override
    public String toString() {
        return text;
    }
}
// EOF
