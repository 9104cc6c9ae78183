package unnamed;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Scripts acting in an open document window, as a user edits the form: an existsif row comes and
 * goes, a computed row name follows its row, and Abort in a script error dialog closes the window.
 * Runs under Xvfb; dialogs are answered by ScriptDialogsTest.Answerer.
 */
public class ScriptWindowTest {
    private static JFrame keeper;
    private FileDocument doc;
    private DocumentFrame frame;

    @BeforeClass
    public static void needsDisplay() throws Exception {
        assumeFalse("needs a display (xvfb-run)", GraphicsEnvironment.isHeadless());
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            keeper = new JFrame("keeper");
            keeper.setUndecorated(true);
            keeper.setSize(1, 1);
            keeper.setVisible(true);
            WindowManager.windows.add(keeper);
        } });
    }

    interface Step { void run() throws Exception; }

    /** Runs the step on the event thread (rethrowing what it throws), then the tasks it queued. */
    static void edt(final Step step) throws Throwable {
        final Throwable[] failure = new Throwable[1];
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            try { step.run(); } catch (Throwable t) { failure[0] = t; }
        } });
        for (int i = 0; i < 3; i++)
            SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
        if (failure[0] != null) throw failure[0];
    }

    @Before
    public void openWindow() throws Throwable {
        final FileDefinition def = ScriptDefinitionTest.load("window.xml");
        def.setTitle("window.xml");
        doc = def.create();
        doc.read(ScriptDefinitionTest.temp(ScriptDefinitionTest.bytes(1, 1, 0)));
        edt(new Step() { public void run() { DocumentFrame.open(null, def, doc, null); } });
        for (Frame f : Frame.getFrames())
            if (f instanceof DocumentFrame && ((DocumentFrame) f).getModel() == doc)
                frame = (DocumentFrame) f;
        assertNotNull("no document window", frame);
    }

    @After
    public void closeWindow() throws Throwable {
        if (frame.getModel() != null)
            edt(new Step() { public void run() { frame.markSaved(true); frame.confirmClose(); } });
    }

    /** Types the text into the field's editor and leaves the field, as the user does. */
    private void type(String id, final String text) throws Throwable {
        final TextFieldEditor ed = (TextFieldEditor) frame.getView().findView(ScriptDefinitionTest.field(doc, id));
        edt(new Step() { public void run() {
            ed.textField.setText(text);
            ed.textBinding.syncText();
        } });
    }

    private boolean shown(String id) {
        EditorPanel view = frame.getView().findView(ScriptDefinitionTest.field(doc, id));
        return view != null && view.isShowing();
    }

    @Test(timeout = 60000)
    public void existsIfRowComesAndGoesAndRowTitleFollowsItsName() throws Throwable {
        assertFalse(shown("extra"));
        type("ver", "2");
        assertTrue(ScriptDefinitionTest.field(doc, "extra").isValid());
        assertTrue(shown("extra"));
        type("ver", "1");
        assertFalse(shown("extra"));

        final ArrayField recs = (ArrayField) ScriptDefinitionTest.field(doc, "recs");
        final FieldGroup row = (FieldGroup) recs.getChild(0);
        assertEquals("Rec 0: Text", row.getName());
        final Component2 tag = row.getChild(0);
        edt(new Step() { public void run() { tag.setValue("2", new FieldAudience(tag)); } });
        assertEquals("Rec 0: Other", row.getName());
        EditorPanel rowView = frame.getView().findView(row);
        assertNotNull(rowView);
        assertEquals("Rec 0: Other", ((TitledBorder) rowView.getBorder()).getTitle());
    }

    @Test(timeout = 60000)
    public void abortInAScriptErrorDialogClosesTheWindow() throws Throwable {
        // "Abort" is the third choice of the existsif error dialog
        ScriptDialogsTest.Answerer answerer = new ScriptDialogsTest.Answerer(new Object[] {2});
        type("ver", "6");
        answerer.finish();
        assertEquals("[Script Error: ErrorPanel]", answerer.seen.toString());
        assertTrue("the document is marked broken", doc.isModified());
        assertNull(frame.getModel());
        assertFalse(frame.isShowing());
    }
}
