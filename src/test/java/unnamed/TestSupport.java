package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * What the window tests share: steps on the event thread, a definition opened into a document
 * window, and a user thread that answers modal dialogs. Runs under a display (Xvfb).
 */
final class TestSupport {
    /**
     * Created once per JVM and never disposed, so every window test shares it.
     */
    private static JFrame keeper;

    interface Step { void run() throws Exception; }

    /** Runs the step on the event thread, rethrowing what it throws, then lets the tasks it queued run too. */
    static void edt(final Step step) throws Exception {
        // The array carries the throwable out of the lambda unwrapped. invokeAndWait alone would
        // hand it back inside an InvocationTargetException.
        final Throwable[] failure = new Throwable[1];
        SwingUtilities.invokeAndWait(() -> {
            try { step.run(); } catch (Throwable t) { failure[0] = t; }
        });
        // The flush runs before any rethrow, so tasks the step queued still run when it fails.
        flush();
        if (failure[0] instanceof Exception) throw (Exception) failure[0];
        if (failure[0] != null) throw (Error) failure[0];
    }

    /** Lets the events queued by an edit run. */
    static void flush() throws Exception {
        // Each empty round trip lets tasks queued by the one before it run, so chains up to three
        // deep settle.
        for (int i = 0; i < 3; i++)
            SwingUtilities.invokeAndWait(() -> { });
    }

    /** A visible window the WindowManager counts, so closing the last document does not end the program. It stays. */
    static JFrame keepRunning() throws Exception {
        // Without a display the test is skipped, not failed.
        assumeFalse("needs a display (xvfb-run)", GraphicsEnvironment.isHeadless());
        edt(() -> {
            if (keeper == null) {
                keeper = new JFrame("keeper");
                keeper.setUndecorated(true);
                keeper.setSize(1, 1);
                keeper.setVisible(true);
                // Registering the frame in WindowManager.windows is what makes it count.
                WindowManager.windows.add(keeper);
            }
        });
        return keeper;
    }

    /** Loads a definition as FileCarver does, titled by its file name. */
    static FileDefinition definition(String path) {
        HashMap errors = new HashMap();
        FileDefinition def = new DefinitionLoader().parseFile(new File(path), errors);
        assertTrue("errors: " + errors, errors.isEmpty());
        def.setTitle(new File(path).getName());
        return def;
    }

    /** Opens a new document of the definition in its window. */
    static DocumentFrame open(String path) throws Exception {
        FileDefinition def = definition(path);
        return open(def, def.create());
    }

    static DocumentFrame open(final FileDefinition def, final FileDocument doc) throws Exception {
        edt(() -> DocumentFrame.open(null, def, doc, null));
        DocumentFrame frame = frameOf(doc);
        assertNotNull("no document window", frame);
        return frame;
    }

    /** The shown window of the document, waited for; null when none shows up. */
    static DocumentFrame frameOf(FileDocument doc) throws Exception {
        // 400 tries, 50 ms apart, gives about 20 s.
        for (int i = 0; i < 400; i++) {
            for (Frame f : Frame.getFrames())
                if (f instanceof DocumentFrame && ((DocumentFrame) f).getModel() == doc && f.isShowing())
                    return (DocumentFrame) f;
            Thread.sleep(50);
        }
        return null;
    }

    /** Closes the window without asking about its changes. */
    static void close(final DocumentFrame frame) throws Exception {
        // markSaved(true) comes first, so confirmClose finds no unsaved changes and asks nothing.
        edt(() -> { frame.markSaved(true); frame.confirmClose(); });
    }

    /**
     * Searches depth-first in component order and returns the first match. The container itself is
     * not tested.
     */
    static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                return type.cast(child);
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** A private field's value. */
    static Object get(Class c, Object o, String name) {
        try {
            java.lang.reflect.Field f = c.getDeclaredField(name);
            // setAccessible is needed for private fields.
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static void pressKey(JComponent c, int code, int modifiers) {
        KeyEvent e = new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, modifiers, code, KeyEvent.CHAR_UNDEFINED);
        // The listeners are called directly on the caller's thread. Key bindings and the focus
        // system never see the event.
        for (KeyListener l : c.getKeyListeners()) l.keyPressed(e);
    }

    static Component focusOwner() {
        return KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
    }

    /** Gives the component the keyboard focus, as a click would, and waits for it. */
    static void focus(final Window frame, final JComponent c) throws Exception {
        // Up to 50 tries, 100 ms apart, about 5 s, after which the assertion fails.
        for (int i = 0; i < 50 && focusOwner() != c; i++) {
            edt(() -> { frame.toFront(); c.requestFocus(); });
            Thread.sleep(100);
        }
        assertSame("no focus", c, focusOwner());
    }

    /** How one dialog is answered: the value given to its option pane (null closes it). */
    interface Answer { Object answer(JDialog dialog, JOptionPane pane); }

    /** Presses the option button with the given index (the option constant where there are no buttons). */
    static Answer press(final int index) {
        // With no pane, null closes the dialog. With buttons, the option object at index is the
        // value. Otherwise the Integer stands for the option constant, such as OK_OPTION.
        return (dialog, pane) -> pane == null ? null : pane.getOptions() != null ? pane.getOptions()[index] : Integer.valueOf(index);
    }

    /** Types the text into an input dialog, then presses the button. */
    static Answer type(final String text, final int index) {
        return (dialog, pane) -> {
            // The input value is set before the value, as the OK button does, so the prompt
            // returns the text.
            if (pane.getWantsInput()) // as the OK button does
                pane.setInputValue(text);
            return press(index).answer(dialog, pane);
        };
    }

    /**
     * A user answering each modal dialog with the next answer (the last one again for any further
     * dialog), recording its title and message: the text, or the class of what the dialog shows.
     */
    static final class Answerer extends Thread {
        /**
         * The test reads this only after finish(). The join makes the answering thread's writes
         * visible.
         */
        final List<String> seen = new ArrayList<String>();
        private final Answer[] answers;
        private volatile boolean stop;
        private volatile Throwable failure;

        Answerer(Answer... answers) {
            this.answers = answers;
            // It starts at construction, so it is already answering before the test step that
            // opens the first dialog. As a daemon it cannot keep the JVM alive.
            setDaemon(true);
            start();
        }

        public void run() {
            try {
                while (!stop) {
                    Thread.sleep(50);
                    // The scan runs on the event thread. A modal dialog's nested event loop still
                    // runs these tasks while the dialog blocks.
                    SwingUtilities.invokeAndWait(() -> {
                        for (Window w : Window.getWindows())
                            if (w instanceof JDialog && ((JDialog) w).isModal() && w.isShowing())
                                answer((JDialog) w);
                    });
                }
            } catch (Throwable t) {
                failure = t;
            }
        }

        private void answer(JDialog dialog) {
            JOptionPane pane = find(dialog, JOptionPane.class);
            // A pane that already has a value is closing. Skipping it stops one dialog from being
            // recorded or answered twice.
            if (pane != null && pane.getValue() != JOptionPane.UNINITIALIZED_VALUE)
                return;
            Object message = pane == null ? "" : pane.getMessage();
            seen.add(dialog.getTitle() + ": " + (message instanceof String ? message : message.getClass().getSimpleName()));
            // seen already includes this dialog, so its size is a 1-based count. With two answers
            // the first dialog gets answers[0], and the second and later ones get answers[1].
            Object value = answers[Math.min(seen.size(), answers.length) - 1].answer(dialog, pane);
            if (pane != null)
                pane.setValue(value);
            else
                dialog.setVisible(false);
        }

        /** Stops answering; rethrows what went wrong while answering. */
        void finish() throws Exception {
            stop = true;
            // stop is checked once per 50 ms loop. The join is capped at 30 s.
            join(30000);
            if (failure instanceof Exception) throw (Exception) failure;
            if (failure != null) throw (Error) failure;
        }
    }
}
