package unnamed;

import static org.junit.Assert.*;
import static unnamed.TestSupport.*;

import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/**
 * A number typed beyond the field's range (J7, J9): on leaving the field the editor shows the
 * clamped value, the node holds that same value, and one undo step puts the old value back.
 * Runs under Xvfb.
 */
public class OutOfRangeEntryTest {

    @Rule
    public Timeout timeout = Timeout.seconds(60);

    private DocumentFrame frame;

    @BeforeClass
    public static void keepRunning() throws Exception {
        TestSupport.keepRunning();
    }

    @Before
    public void openForm() throws Exception {
        frame = TestSupport.open("src/test/resources/definitions-d/form.xml");
    }

    @After
    public void closeForm() throws Exception {
        if (frame != null)
            TestSupport.close(frame);
    }

    /** Types the text into the field's editor as a user does, leaves it, and checks node, view and undo. */
    private void enter(String id, String typed, String clamped, String old) throws Exception {
        final Component2 node = node(frame.getModel(), id);
        final JTextField text = find(frame.getView().findView(node), JTextField.class);
        JTextField other = find(frame.getView().findView(node(frame.getModel(), "right")), JTextField.class);
        focus(frame, text);
        edt(() -> text.selectAll());
        for (final char c : typed.toCharArray())
            edt(() -> text.replaceSelection("" + c));
        focus(frame, other);
        flush();
        assertEquals(clamped, text.getText());
        assertEquals("the node holds what the editor shows", clamped, node.toString());
        edt(() -> frame.getUndoManager().undo());
        assertEquals(old, node.toString());
        assertEquals(old, text.getText());
    }

    private static Component2 node(FieldGroup group, String id) {
        for (int i = 0; i < group.getChildCount(); i++) {
            Component2 child = group.getChild(i);
            if (id.equals(child.getId()))
                return child;
            if (child instanceof FieldGroup && node((FieldGroup) child, id) != null)
                return node((FieldGroup) child, id);
        }
        return null;
    }

    @Test
    public void clampedEntryIsStoredAndUndone() throws Exception {
        enter("left", "500", "127", "3");   // a plain byte field, inside the Row group
        enter("mode", "999", "255", "2");   // a combo with "Other..."
    }
}
