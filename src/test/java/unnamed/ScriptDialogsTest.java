package unnamed;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The dialogs scripts open: alert(), prompt() and the "Script Error" choices. Runs under Xvfb; a
 * helper thread answers every dialog, so none is left waiting for a user.
 */
public class ScriptDialogsTest {

    /** A visible window the WindowManager counts, so closing the form does not exit. It stays. */
    private static JFrame keeper;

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

    /**
     * Answers dialogs until finished: records each dialog's title and message, types the text into
     * input dialogs and presses the button (an option object, or its index in the options). The
     * last answer is used again for any further dialog.
     */
    static final class Answerer extends Thread {
        final List<String> seen = new ArrayList<String>();
        private final Object[][] answers;
        private volatile boolean stop;
        volatile Throwable failure;

        Answerer(Object[]... answers) {
            this.answers = answers;
            setDaemon(true);
            start();
        }

        public void run() {
            try {
                while (!stop) {
                    Thread.sleep(50);
                    SwingUtilities.invokeAndWait(new Runnable() { public void run() {
                        for (Window w : Window.getWindows()) {
                            JOptionPane p = w instanceof JDialog && w.isShowing() ? findPane((JDialog) w) : null;
                            if (p != null && p.getValue() == JOptionPane.UNINITIALIZED_VALUE) {
                                answer((JDialog) w, p, answers[Math.min(seen.size(), answers.length - 1)]);
                            }
                        }
                    } });
                }
            } catch (Throwable t) {
                failure = t;
            }
        }

        private void answer(JDialog dialog, JOptionPane p, Object[] answer) {
            Object message = p.getMessage();
            seen.add(dialog.getTitle() + ": " + (message instanceof String ? message : message.getClass().getSimpleName()));
            if (p.getWantsInput() && answer[1] != null) { // as the OK button does
                p.setInputValue(answer[1]);
            }
            Object button = answer[0];
            if (button instanceof Integer && p.getOptions() != null) {
                button = p.getOptions()[(Integer) button];
            }
            p.setValue(button);
        }

        void finish() throws Throwable {
            stop = true;
            join(30000);
            if (failure != null) {
                throw failure;
            }
        }
    }

    static JOptionPane findPane(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JOptionPane) {
                return (JOptionPane) child;
            }
            if (child instanceof Container) {
                JOptionPane p = findPane((Container) child);
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    @Test(timeout = 60000)
    public void alertAndPromptFromAnUpdateScript() throws Throwable {
        // the update script also runs once when the form is first set up
        Answerer answerer = new Answerer(new Object[] {Integer.valueOf(JOptionPane.OK_OPTION), "Zed"});
        FileDocument doc = ScriptDefinitionTest.open("dialogs.xml", new byte[9]);
        Component2 ask = ScriptDefinitionTest.field(doc, "ask");
        ask.setValue("5", new FieldAudience(ask));
        answerer.finish();
        List<String> seen = answerer.seen;
        assertEquals(": Asked 0", seen.get(0));
        assertEquals("[: Asked 5, Input: Name?]", seen.subList(seen.size() - 2, seen.size()).toString());
        assertEquals("Zed", ScriptDefinitionTest.field(doc, "answer").getValue().toString().trim());

        // cancelling the prompt gives null, which the string field does not take
        answerer = new Answerer(new Object[] {Integer.valueOf(JOptionPane.CANCEL_OPTION), null});
        ask.setValue("6", new FieldAudience(ask));
        answerer.finish();
        assertEquals("[: Asked 6, Input: Name?]", answerer.seen.toString());
        assertEquals("Zed", ScriptDefinitionTest.field(doc, "answer").getValue().toString().trim());
    }

    @Test(timeout = 60000)
    public void scriptErrorInADocumentWindowAsksHowToEvaluate() throws Throwable {
        final FileDefinition def = ScriptDefinitionTest.load("errors.xml");
        def.setTitle("errors.xml");
        final FileDocument doc = def.create();
        // "Evaluate as False" for every evaluation of the broken existsif
        Answerer answerer = new Answerer(new Object[] {1});
        SwingUtilities.invokeLater(new Runnable() { public void run() {
            DocumentFrame.open(null, def, doc, null);
        } });
        DocumentFrame frame = null;
        for (int i = 0; i < 400 && frame == null; i++) {
            Thread.sleep(50);
            for (Frame f : Frame.getFrames()) {
                if (f instanceof DocumentFrame && ((DocumentFrame) f).getModel() == doc && f.isShowing()) {
                    frame = (DocumentFrame) f;
                }
            }
        }
        answerer.finish();
        assertNotNull("no document window", frame);
        assertFalse(answerer.seen.isEmpty());
        assertEquals("Script Error: ErrorPanel", answerer.seen.get(0));
        assertFalse(ScriptDefinitionTest.field(doc, "broken").isValid());
        assertTrue(ScriptDefinitionTest.field(doc, "first").isValid());
        assertFalse("the choice keeps the document usable", doc.isModified());

        final DocumentFrame shown = frame;
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            shown.markSaved(true);
            shown.confirmClose();
        } });
    }
}
