package unnamed;

import static org.junit.Assert.*;

import java.awt.AWTKeyStroke;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.HashMap;

import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/**
 * Focus and keys in the form (J7, J9): Tab leaves a text area, and a focus change in the hex
 * field records nothing, so Redo survives it. Runs under Xvfb.
 */
public class FormFocusTest {

    @Rule
    public Timeout timeout = Timeout.seconds(60);

    private DocumentFrame frame;
    private static JFrame keeper;

    interface Step { void run() throws Exception; }

    private static void edt(final Step step) throws Exception {
        final Throwable[] failure = new Throwable[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try { step.run(); } catch (Throwable e) { failure[0] = e; }
            }
        });
        for (int i = 0; i < 3; i++)
            SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
        if (failure[0] instanceof Exception) throw (Exception) failure[0];
        if (failure[0] != null) throw (Error) failure[0];
    }

    /** A visible window the WindowManager counts, so closing the form does not exit. */
    @BeforeClass
    public static void keepRunning() throws Exception {
        edt(new Step() { public void run() {
            keeper = new JFrame("keeper");
            keeper.setUndecorated(true);
            keeper.setSize(1, 1);
            keeper.setVisible(true);
            WindowManager.windows.add(keeper);
        } });
    }

    @After
    public void closeForm() throws Exception {
        if (frame != null)
            edt(new Step() { public void run() { frame.markSaved(true); frame.confirmClose(); } });
    }

    @Test
    public void tabLeavesATextArea() {
        NonFocusTextArea area = new NonFocusTextArea(null, "x");
        assertTrue(area.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS)
            .contains(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, 0)));
        assertTrue(area.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS)
            .contains(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK)));
    }

    @Test
    public void focusChangeInHexFieldKeepsRedo() throws Exception {
        HashMap errors = new HashMap();
        final FileDefinition def = new XmlDocumentLoader().parseFile(
            new File("src/test/resources/definitions-b/all_tags.xml"), errors);
        assertTrue("errors: " + errors, errors.isEmpty());
        def.setTitle("all_tags.xml");
        final FileDocument doc = def.create();
        edt(new Step() { public void run() { DocumentFrame.open(null, def, doc, null); } });
        for (Frame f : Frame.getFrames())
            if (f instanceof DocumentFrame && ((DocumentFrame) f).getModel() == doc)
                frame = (DocumentFrame) f;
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
