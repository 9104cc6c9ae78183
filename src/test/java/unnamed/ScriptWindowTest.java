package unnamed;

import static org.junit.Assert.*;
import static unnamed.TestSupport.edt;

import javax.swing.border.TitledBorder;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.TestSupport.Step;

/**
 * Scripts acting in an open document window, as a user edits the form: an existsif row comes and
 * goes, a computed row name follows its row, and Abort in a script error dialog closes the window.
 * Runs under Xvfb; dialogs are answered by TestSupport.Answerer.
 */
public class ScriptWindowTest {
    private FileDocument doc;
    private DocumentFrame frame;

    @BeforeClass
    public static void needsDisplay() throws Exception {
        TestSupport.keepRunning();
    }

    @Before
    public void openWindow() throws Throwable {
        final FileDefinition def = ScriptDefinitionTest.load("window.xml");
        def.setTitle("window.xml");
        doc = def.create();
        // ver 1 at read time, so extra starts out absent.
        doc.read(ScriptDefinitionTest.temp(ScriptDefinitionTest.bytes(1, 1, 0)));
        frame = TestSupport.open(def, doc);
    }

    @After
    public void closeWindow() throws Throwable {
        // Abort already takes the model away and closes the window, so closing again is skipped.
        if (frame.getModel() != null)
            TestSupport.close(frame);
    }

    /** Types the text into the field's editor and leaves the field, as the user does. */
    private void type(String id, final String text) throws Throwable {
        final TextFieldEditor ed = (TextFieldEditor) frame.getView().findView(ScriptDefinitionTest.field(doc, id));
        edt(new Step() { public void run() {
            ed.textField.setText(text);
            // syncText hands the text to the field the way leaving it does, which runs the
            // scripts.
            ed.textBinding.syncText();
        } });
    }

    private boolean shown(String id) {
        EditorPanel view = frame.getView().findView(ScriptDefinitionTest.field(doc, id));
        // A view that is missing and one that is hidden both count as not shown.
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
        final DataNode tag = row.getChild(0);
        // The edit runs on the event thread, where it renames the row and updates its view.
        edt(new Step() { public void run() { tag.setValue("2", new FieldAudience(tag)); } });
        assertEquals("Rec 0: Other", row.getName());
        EditorPanel rowView = frame.getView().findView(row);
        assertNotNull(rowView);
        // The border title has to follow the renamed row, not just the model.
        assertEquals("Rec 0: Other", ((TitledBorder) rowView.getBorder()).getTitle());
    }

    @Test(timeout = 60000)
    public void abortInAScriptErrorDialogClosesTheWindow() throws Throwable {
        // "Abort" is the third choice of the existsif error dialog
        TestSupport.Answerer answerer = new TestSupport.Answerer(TestSupport.press(2));
        // With ver 6 the existsif script fails, which brings up its error dialog.
        type("ver", "6");
        answerer.finish();
        assertEquals("[Script Error: ErrorPanel]", answerer.seen.toString());
        assertTrue("the document is marked broken", doc.isModified());
        // Abort drops the model and hides the window.
        assertNull(frame.getModel());
        assertFalse(frame.isShowing());
    }
}
