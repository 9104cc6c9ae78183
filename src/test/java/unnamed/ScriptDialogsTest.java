package unnamed;

import static org.junit.Assert.*;
import static unnamed.TestSupport.press;
import static unnamed.TestSupport.type;

import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.TestSupport.Answerer;

/**
 * The dialogs scripts open: alert(), prompt() and the "Script Error" choices. Runs under Xvfb; a
 * helper thread answers every dialog, so none is left waiting for a user.
 */
public class ScriptDialogsTest {

    @BeforeClass
    public static void needsDisplay() throws Exception {
        TestSupport.keepRunning();
    }

    @Test(timeout = 60000)
    public void alertAndPromptFromAnUpdateScript() throws Exception {
        // the update script also runs once when the form is first set up
        Answerer answerer = new Answerer(type("Zed", JOptionPane.OK_OPTION));
        // The same answer serves every dialog here. Typed text only goes into dialogs that want
        // input; alerts just get OK.
        FileDocument doc = ScriptDefinitionTest.open("dialogs.xml", new byte[9]);
        DataNode ask = ScriptDefinitionTest.field(doc, "ask");
        ask.setValue("5", new FieldAudience(ask));
        answerer.finish();
        List<String> seen = answerer.seen;
        // The first alert comes from the setup run, while ask is still 0, before any edit.
        assertEquals(": Asked 0", seen.get(0));
        // Only the last two dialogs are checked, because the setup run can show more before them.
        assertEquals("[: Asked 5, Input: Name?]", seen.subList(seen.size() - 2, seen.size()).toString());
        assertEquals("Zed", ScriptDefinitionTest.field(doc, "answer").getValue().toString().trim());

        // cancelling the prompt gives null, which the string field does not take
        answerer = new Answerer(press(JOptionPane.CANCEL_OPTION));
        // A single answer, so the prompt is cancelled and the field keeps "Zed".
        ask.setValue("6", new FieldAudience(ask));
        answerer.finish();
        assertEquals("[: Asked 6, Input: Name?]", answerer.seen.toString());
        assertEquals("Zed", ScriptDefinitionTest.field(doc, "answer").getValue().toString().trim());
    }

    @Test(timeout = 60000)
    public void scriptErrorInADocumentWindowAsksHowToEvaluate() throws Exception {
        final FileDefinition def = ScriptDefinitionTest.load("errors.xml");
        def.setTitle("errors.xml");
        final FileDocument doc = def.create();
        // "Evaluate as False" for every evaluation of the broken existsif
        Answerer answerer = new Answerer(press(1));
        // The window is opened on the event thread without waiting. Its scripts raise modal
        // dialogs that only the Answerer can close.
        SwingUtilities.invokeLater(new Runnable() { public void run() {
            DocumentFrame.open(null, def, doc, null);
        } });
        // frameOf waits up to 20 s, covering every error dialog answered while the window builds.
        DocumentFrame frame = TestSupport.frameOf(doc);
        answerer.finish();
        assertNotNull("no document window", frame);
        assertFalse(answerer.seen.isEmpty());
        assertEquals("Script Error: ErrorPanel", answerer.seen.get(0));
        assertFalse(ScriptDefinitionTest.field(doc, "broken").isValid());
        assertTrue(ScriptDefinitionTest.field(doc, "first").isValid());
        assertFalse("the choice keeps the document usable", doc.isModified());

        TestSupport.close(frame);
    }
}
