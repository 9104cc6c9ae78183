package unnamed;

import static org.junit.Assert.*;
import static unnamed.TestSupport.edt;

import java.awt.AWTKeyStroke;
import java.awt.KeyboardFocusManager;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JFormattedTextField;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import unnamed.TestSupport.Step;

/**
 * Focus and keys in the form (J7, J9): Tab leaves a text area, and a focus change in the hex
 * field records nothing, so Redo survives it. Runs under Xvfb.
 */
public class FormFocusTest {

    @Rule
    public Timeout timeout = Timeout.seconds(60);

    private DocumentFrame frame;

    /** A visible window the WindowManager counts, so closing the form does not exit. */
    @BeforeClass
    public static void keepRunning() throws Exception {
        TestSupport.keepRunning();
    }

    @After
    public void closeForm() throws Exception {
        if (frame != null)
            TestSupport.close(frame);
    }

    @Test
    public void tabLeavesATextArea() throws Exception {
        frame = TestSupport.open("src/test/resources/definitions-d/form.xml");
        TextAreaPanel notes = (TextAreaPanel) frame.getView().findView(frame.getModel().findByPath("notes", null));
        JTextArea area = (JTextArea) notes.scrollPane.getViewport().getView();
        assertTrue(area.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS)
            .contains(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, 0)));
        assertTrue(area.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS)
            .contains(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK)));
    }

    @Test
    public void focusChangeInHexFieldKeepsRedo() throws Exception {
        frame = TestSupport.open("src/test/resources/definitions-b/all_tags.xml");
        final FileDocument doc = frame.getModel();
        final FieldGroup ints = (FieldGroup) doc.getChild(0);
        final HexFieldEditor hex = (HexFieldEditor) frame.getView().findView(ints.getChild(2));
        final CheckBoxPanel flags = (CheckBoxPanel) frame.getView().findView(((FieldGroup) doc.getChild(1)).getChild(0));
        edt(new Step() { public void run() { frame.toFront(); hex.textField.requestFocusInWindow(); } });
        Thread.sleep(300);
        edt(new Step() { public void run() { } });
        Assume.assumeTrue("the window got no focus", hex.textField.hasFocus());

        edt(new Step() { public void run() {
            flags.setChecked(0, false);
            frame.getUndoAction().actionPerformed(null);
        } });
        assertTrue(frame.getUndoManager().canRedo());
        // what the field does on each focus change: it formats its value again
        edt(new Step() { public void run() {
            JFormattedTextField f = (JFormattedTextField) hex.textField;
            f.setValue(f.getValue());
        } });
        assertEquals("$00000003", hex.getText());
        assertTrue(frame.getUndoManager().canRedo());
        edt(new Step() { public void run() { frame.getRedoAction().actionPerformed(null); } });
        assertFalse(((Flags) flags.field).isFlagSet(0));
    }
}
