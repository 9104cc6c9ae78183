/*
 * Checks the form built from form.xml: the spinner, the combo with an "Other..." choice, text
 * areas, groups shown as a window, collapsed or in a row, array rows, and a field that appears
 * only when another field allows it. Each test opens a new DocumentFrame; nodes are looked up by
 * id among the document's top-level children only, and editors through the frame's view. Every
 * change runs on the event thread, and most tests end by undoing it through the frame's
 * UndoManager, so both the node and its editor are shown going back.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.TestSupport.edt;
import static unnamed.TestSupport.find;
import static unnamed.TestSupport.flush;
import static unnamed.TestSupport.focus;

import java.awt.Window;
import java.awt.event.WindowEvent;

import java.awt.AWTKeyStroke;
import java.awt.KeyboardFocusManager;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import unnamed.TestSupport.Step;

/**
 * Spinner, combo with "Other...", text area, group displays (window, collapsed, horizontal) and
 * array rows of the form (J7, J9), on src/test/resources/definitions-d/form.xml.
 */
public class FormGroupsTest {

    @Rule
    public Timeout timeout = Timeout.seconds(60);

    private FileDocument doc;
    private DocumentFrame frame;

    /** A visible window the WindowManager counts, so closing the last form does not exit. */
    @BeforeClass
    public static void keepRunning() throws Exception {
        TestSupport.keepRunning();
    }

    @Before
    public void openForm() throws Exception {
        frame = TestSupport.open("src/test/resources/definitions-d/form.xml");
        doc = frame.getModel();
    }

    @After
    public void closeForm() throws Exception {
        if (frame != null)
            TestSupport.close(frame);
    }

    private DataNode node(String id) {
        // Only direct children of the document are searched; a missing id fails the test.
        for (int i = 0; i < doc.getChildCount(); i++) {
            DataNode c = doc.getChild(i);
            if (id.equals(c.getId()))
                return c;
        }
        fail("no field " + id);
        return null;
    }

    private EditorPanel view(String id) {
        return frame.getView().findView(node(id));
    }

    private void undo() throws Exception {
        edt(new Step() { public void run() { frame.getUndoManager().undo(); } });
    }

    @Test
    public void replacingSpinnerTextKeepsItsNumberType() throws Exception {
        final SpinnerEditor ed = (SpinnerEditor) view("level");
        final Class type = ed.numberModel.getNumber().getClass();
        edt(new Step() { public void run() {
            // The "5" in the spinner is replaced by "12", which stores 12 under the same Number
            // class the model held before.
            assertTrue(ed.replaceMatch(0, new ContainsMatcher("5", false), "12", 0));
        } });
        assertEquals(type, ed.numberModel.getNumber().getClass());
        assertEquals("12", node("level").toString());
        // the arrows still work on the replaced value
        edt(new Step() { public void run() { ed.numberModel.setValue(ed.numberModel.getNextValue()); } });
        // A step after the replacement gives 13, so the model still counts in its own type.
        assertEquals("13", node("level").toString());
    }

    @Test
    public void otherComboFollowsTypingAndPicking() throws Exception {
        final OtherComboBox ed = (OtherComboBox) view("mode");
        final ComboTextField text = (ComboTextField) ed.getValueEditor();
        assertEquals("2", text.getText());
        assertEquals("Two", ed.combo.getSelectedItem().toString());
        // typing a known value selects its option
        edt(new Step() { public void run() { text.textField.setText("1"); } });
        assertEquals("One", ed.combo.getSelectedItem().toString());
        assertEquals("1", node("mode").toString());
        // picking an option fills the text box
        edt(new Step() { public void run() { ed.combo.setSelectedIndex(1); } });
        assertEquals("2", node("mode").toString());
        assertEquals("2", text.getText());
        undo();
        assertEquals("1", node("mode").toString());
        assertEquals("1", text.getText());
        assertEquals("One", ed.combo.getSelectedItem().toString());
        // a value outside the list selects "Other..."
        edt(new Step() { public void run() { text.textField.setText("9"); } });
        // 9 matches no listed value, so the combo shows the shared otherLabel object.
        assertSame(OtherComboBox.otherLabel, ed.combo.getSelectedItem());
    }

    @Test
    public void textAreaValueIsStoredAndUndone() throws Exception {
        final TextAreaPanel ed = (TextAreaPanel) view("notes");
        assertEquals("hello", ed.getText());
        // The audience names the editor as well as the node.
        edt(new Step() { public void run() { ed.setValue("bye", new FieldAudience(node("notes"), ed)); } });
        assertEquals("bye", node("notes").toString());
        undo();
        assertEquals("hello", node("notes").toString());
        assertEquals("hello", ed.getText());
        // a hidden field's text area, which has no scroll pane, takes a value too
        final TextAreaPanel hidden = (TextAreaPanel) view("secret");
        edt(new Step() { public void run() { hidden.setValue("bye", new FieldAudience(node("secret"), hidden)); } });
        assertEquals("bye", node("secret").toString());
    }

    @Test
    public void typingIsOneUndoStep() throws Exception {
        final TextAreaPanel ed = (TextAreaPanel) view("notes");
        final JTextArea area = (JTextArea) ed.scrollPane.getViewport().getView();
        edt(new Step() { public void run() { frame.toFront(); area.requestFocusInWindow(); } });
        Thread.sleep(300);
        edt(new Step() { public void run() { } });
        Assume.assumeTrue("the window got no focus", area.hasFocus());
        edt(new Step() { public void run() {
            // Caret 5 is just after "hello", so the two insertions give "helloXY".
            area.setCaretPosition(5);
            area.replaceSelection("X");
            area.replaceSelection("Y");
            // Moving focus to the view ends the typing, and the text is stored as one edit.
            frame.getView().requestFocusInWindow();
        } });
        Thread.sleep(300);
        edt(new Step() { public void run() { } });
        assertEquals("helloXY", node("notes").toString());
        undo();
        assertEquals("hello", node("notes").toString());
        assertEquals("hello", ed.getText());
        // One undo took back both letters, and nothing else is left to undo.
        assertFalse(frame.getUndoManager().canUndo());
    }

    @Test
    public void windowGroupOpensItsFieldsInAWindow() throws Exception {
        final GroupEditor ed = (GroupEditor) view("extra");
        // Mode 4 keeps the group's panel out of the form until its button is used.
        assertEquals(4, ed.mode);
        assertNull(SwingUtilities.getWindowAncestor(ed.panel));
        // The action puts the panel in a DelegatingFrame, and the fields inside it can still be
        // found through the view.
        edt(new Step() { public void run() { ed.listener.actionPerformed(null); } });
        final Window w = SwingUtilities.getWindowAncestor(ed.panel);
        assertTrue(w instanceof DelegatingFrame);
        assertNotNull(frame.getView().findView(((FieldGroup) node("extra")).getChild(0)));
        // Closing that window hides it.
        edt(new Step() { public void run() { w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)); } });
        assertFalse(w.isVisible());
    }

    @Test
    public void collapsedGroupOpensAndGrowsTheWindow() throws Exception {
        final GroupEditor ed = (GroupEditor) view("closed");
        // Mode 3 starts with the section closed.
        assertEquals(3, ed.mode);
        assertFalse(ed.section.isActive());
        final int height = frame.getHeight();
        edt(new Step() { public void run() { ed.section.activate(); } });
        assertTrue(ed.section.isActive());
        // Opening the section makes the document window taller so its fields fit; undo closes it
        // again.
        assertTrue(frame.getHeight() > height);
        undo();
        assertFalse(ed.section.isActive());
    }

    @Test
    public void horizontalGroupPutsItsFieldsInOneRow() throws Exception {
        final GroupEditor ed = (GroupEditor) view("row");
        // In mode 1 the two fields share one Y and go left to right.
        assertEquals(1, ed.mode);
        assertEquals(2, ed.panel.getComponentCount());
        assertEquals(ed.panel.getComponent(0).getY(), ed.panel.getComponent(1).getY());
        assertTrue(ed.panel.getComponent(0).getX() < ed.panel.getComponent(1).getX());
    }

    @Test
    public void insertedRowAndSelectionAreUndoable() throws Exception {
        final ListEditorPanel ed = (ListEditorPanel) view("rows");
        final ArrayField rows = (ArrayField) node("rows");
        assertEquals(1, rows.getCurrentLength());
        // Inserting at 1, after the only row, adds a row, raises count to 2 and selects the new
        // row.
        edt(new Step() { public void run() { ed.listView.insertElement(1); } });
        assertEquals(2, rows.getCurrentLength());
        assertEquals("2", node("count").toString());
        assertEquals(1, ed.getSelectedPosition());
        // the editor of the selected row is shown beside the list
        assertNotNull(ed.listView.componentFor(1));
        edt(new Step() { public void run() { ed.listView.setSelectedIndex(0); } });
        assertEquals(0, ed.getSelectedPosition());
        // Selection changes are undoable too: the first undo puts the selection back on row 1, and
        // the second removes the inserted row.
        undo();
        assertEquals(1, ed.getSelectedPosition());
        undo();
        assertEquals(1, rows.getCurrentLength());
        assertEquals(1, ed.listView.getElementCount());
    }

    @Test
    public void rowInsertedBeforeTheSelectionIsUndoneAndRedone() throws Exception {
        final ListEditorPanel ed = (ListEditorPanel) view("rows");
        final ArrayField rows = (ArrayField) node("rows");
        final DataNode first = rows.getChild(0);
        // Inserting at 0 moves the existing row to index 1 and keeps the same node.
        edt(new Step() { public void run() { ed.listView.insertElement(0); } });
        assertEquals(2, rows.getCurrentLength());
        assertSame(first, rows.getChild(1));
        undo();
        assertEquals(1, rows.getCurrentLength());
        assertSame(first, rows.getChild(0));
        edt(new Step() { public void run() { frame.getUndoManager().redo(); } });
        assertEquals(2, rows.getCurrentLength());
        assertEquals(2, ed.listView.getElementCount());
        assertSame(first, rows.getChild(1));
        // the moved row's editor, built before the insert, shows its new name, and again after "-" on the row before it
        edt(new Step() { public void run() { ed.listView.setSelectedIndex(1); } });
        // The moved row's editor, built before the insert, now shows "Element 1"; removing row 0
        // makes it "Element 0".
        assertEquals("Element 1", ((javax.swing.border.TitledBorder) ed.listView.componentFor(1).getBorder()).getTitle());
        edt(new Step() { public void run() { ed.listView.setSelectedIndex(0); ed.listView.removeElements(new int[] {0}); } });
        assertEquals("Element 0", ((javax.swing.border.TitledBorder) ed.listView.componentFor(0).getBorder()).getTitle());
    }

    @Test
    public void fieldThatStartsToExistGetsItsRow() throws Exception {
        final GroupEditor root = (GroupEditor) frame.getView().findView(doc);
        final DataNode show = node("show");
        final int rows = root.panel.getComponentCount();
        assertNull(frame.getView().viewFor(node("shown")));
        // Setting show to 1 makes "shown" valid, and its editor is added as a new row of the root
        // panel.
        edt(new Step() { public void run() { show.setValue("1", new FieldAudience(show)); } });
        assertTrue(node("shown").isValid());
        EditorPanel shown = frame.getView().findView(node("shown"));
        assertNotNull(shown);
        assertSame(root.panel, shown.getParent());
        assertEquals(rows + 1, root.panel.getComponentCount());
        // Setting show back to 0 removes that row again.
        edt(new Step() { public void run() { show.setValue("0", new FieldAudience(show)); } });
        assertEquals(rows, root.panel.getComponentCount());
    }

    @Test
    public void tabLeavesATextArea() throws Exception {
        TextAreaPanel notes = (TextAreaPanel) view("notes");
        JTextArea area = (JTextArea) notes.scrollPane.getViewport().getView();
        // Tab and Shift+Tab move focus out of the text area rather than typing a tab character.
        assertTrue(area.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS)
            .contains(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, 0)));
        assertTrue(area.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS)
            .contains(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK)));
    }

    /** Types the text into the field's editor as a user does, leaves it, and checks node, view and undo. */
    private void enter(String path, String typed, String clamped, String old) throws Exception {
        final DataNode node = doc.findByPath(path, null);
        final JTextField text = find(frame.getView().findView(node), JTextField.class);
        // Focus moves to the text field of row.right, which makes the edited field lose focus and
        // store its value.
        JTextField other = find(frame.getView().findView(doc.findByPath("row.right", null)), JTextField.class);
        focus(frame, text);
        edt(() -> text.selectAll());
        // Each character is typed in its own event-thread step, as separate key presses would be.
        for (final char c : typed.toCharArray())
            edt(() -> text.replaceSelection("" + c));
        focus(frame, other);
        // flush lets the queued focus events finish before the text is read.
        flush();
        assertEquals(clamped, text.getText());
        assertEquals("the node holds what the editor shows", clamped, node.toString());
        // A single undo must bring back the old value, so the clamp did not record a second edit.
        undo();
        assertEquals(old, node.toString());
        assertEquals(old, text.getText());
    }

    /** A number typed beyond the field's range is clamped in the editor and the node alike, as one undo step. */
    @Test
    public void clampedEntryIsStoredAndUndone() throws Exception {
        // 500 is above the byte field's top value and is stored as 127.
        enter("row.left", "500", "127", "3");   // a plain byte field, inside the Row group
        // 999 is stored as 255, the highest value the mode field takes.
        enter("mode", "999", "255", "2");       // a combo with "Other..."
    }
}
