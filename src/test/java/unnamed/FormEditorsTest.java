/*
 * Checks that the form built from all_tags.xml has a matching editor for each kind of value. Each
 * editor writes its changes to the node, follows changes made to the node from elsewhere, and
 * records an edit that the frame's UndoManager can undo and redo. Nodes are found by id with a
 * depth-first search, editors by node through the frame's view, and every change is made on the
 * event thread through edt.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.TestSupport.edt;

import java.awt.Color;

import javax.swing.JFormattedTextField;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import unnamed.TestSupport.Step;

/**
 * The document form (J7, J9): each editor writes its node, follows changes made to the node, and
 * every edit can be undone and redone. Runs under Xvfb; no step opens a modal dialog.
 */
public class FormEditorsTest {

    @Rule
    public Timeout timeout = Timeout.seconds(60);

    private FileDocument doc;
    private DocumentFrame frame;

    @BeforeClass
    public static void keepRunning() throws Exception {
        TestSupport.keepRunning();
    }

    @Before
    public void openForm() throws Exception {
        // A new window is opened for every test, so the undo and redo tests start from the
        // definition's default values.
        frame = TestSupport.open("src/test/resources/definitions-b/all_tags.xml");
        doc = frame.getModel();
    }

    @After
    public void closeForm() throws Exception {
        if (frame != null) {
            TestSupport.close(frame);
        }
    }

    private DataNode node(String id) {
        DataNode n = find(doc, id);
        assertNotNull(id, n);
        return n;
    }

    private static DataNode find(DataNode n, String id) {
        // Depth-first, returning the first node with that id. Array contents are skipped, so ids
        // inside array elements are never returned.
        if (id.equals(n.getId()))
            return n;
        if (n instanceof FieldGroup && !(n instanceof ArrayField)) {
            FieldGroup g = (FieldGroup) n;
            for (int i = 0; i < g.getChildCount(); i++) {
                DataNode hit = find(g.getChild(i), id);
                if (hit != null)
                    return hit;
            }
        }
        return null;
    }

    private EditorPanel view(String path) {
        EditorPanel v = frame.getView().findView(node(path));
        assertNotNull("no editor for " + path, v);
        return v;
    }

    private void undo() throws Exception {
        edt(new Step() { public void run() { frame.getUndoManager().undo(); } });
    }

    private void redo() throws Exception {
        edt(new Step() { public void run() { frame.getUndoManager().redo(); } });
    }

    @Test
    public void formHasAnEditorForEveryKindOfValue() {
        assertTrue(view("name") instanceof TextFieldEditor);
        assertTrue(view("i") instanceof HexFieldEditor);
        assertTrue(view("kind") instanceof ComboField);
        assertTrue(view("fb") instanceof CheckBoxPanel);
        assertTrue(view("dt") instanceof DateSpinnerField);
        assertTrue(view("co") instanceof ColorEditor);
        assertTrue(view("items") instanceof ListEditorPanel);
        assertTrue(doc.getChild(0).createEditor(frame) instanceof GroupEditor);
        assertTrue(frame.getView().findView(doc.getChild(2)) instanceof TabbedOptionPanel);
        // undo entries find their editor again by the node's path
        assertEquals(node("name").getPath(), view("name").getName());
    }

    @Test
    public void typedTextIsStoredOnFocusLossAndUndone() throws Exception {
        final TextFieldEditor ed = (TextFieldEditor) view("name");
        edt(new Step() { public void run() {
            ed.textField.setText("xyz");
            // Calling focusLost by hand does what leaving the field does: it stores the typed text
            // in the node.
            ed.textBinding.focusLost(null);
        } });
        assertEquals("xyz", node("name").toString());
        assertTrue(frame.getUndoManager().canUndo());
        undo();
        assertEquals("abc", node("name").toString());
        // Undo and redo update both the node and the text shown in the editor.
        assertEquals("abc", ed.getText());
        redo();
        assertEquals("xyz", node("name").toString());
        assertEquals("xyz", ed.getText());
    }

    @Test
    public void editorFollowsChangesMadeToItsNode() throws Exception {
        final DataNode n = node("s");
        edt(new Step() { public void run() { n.setValue("77", new FieldAudience(n)); } });
        assertEquals("77", ((TextFieldEditor) view("s")).getText());
    }

    @Test
    public void hexFieldShowsAndStoresHex() throws Exception {
        final HexFieldEditor ed = (HexFieldEditor) view("i");
        // The hex editor shows the int 3 as a '$' followed by eight hex digits; typing $0000001F
        // stores 31.
        assertEquals("$00000003", ed.getText());
        edt(new Step() { public void run() {
            ed.textField.setText("$0000001F");
            ed.textBinding.focusLost(null);
        } });
        assertEquals("31", node("i").toString());
        undo();
        assertEquals("3", node("i").toString());
        assertEquals("$00000003", ed.getText());
    }

    @Test
    public void fixedPointTextAboveItsRangeShowsTheStoredValue() throws Exception {
        final TextFieldEditor ed = (TextFieldEditor) view("xb");
        edt(new Step() { public void run() {
            ed.textField.setText("10");
            ed.textBinding.focusLost(null);
        } });
        // The value 10 is beyond the field's range, and the node stores 7.94; the editor then
        // shows that stored value instead of the text typed.
        assertEquals("7.94", node("xb").toString());
        assertEquals("7.94", ed.getText());
    }

    @Test
    public void colourChoiceIsStoredAndUndone() throws Exception {
        final ColorEditor ed = (ColorEditor) view("co");
        final Color before = ((ColorNode) node("co")).getColor();
        edt(new Step() { public void run() { ed.setColor(Color.BLUE); } });
        assertEquals(Color.BLUE, ((ColorNode) node("co")).getColor());
        undo();
        assertEquals(before, ((ColorNode) node("co")).getColor());
        // After undo, the editor's own color field matches the node's color again.
        assertEquals(before, ed.color);
    }

    @Test
    public void listComboStoresChoiceAndRefusesUnselectableOption() throws Exception {
        final ComboField ed = (ComboField) view("kind");
        assertEquals("7", ed.getText());
        // "Nine" is not selectable: the last good choice comes back
        edt(new Step() { public void run() { ed.combo.setSelectedIndex(1); } });
        assertEquals("7", ed.getText());
        assertEquals("7", node("kind").toString());
        assertFalse(frame.getUndoManager().canUndo());
    }

    @Test
    public void checkBoxSetsFlagAndUndoClearsIt() throws Exception {
        final CheckBoxPanel ed = (CheckBoxPanel) view("fb");
        final Flags flags = (Flags) node("fb");
        // Flag 0 is set by default; clearing it through the check box is one undoable edit.
        assertTrue(flags.isFlagSet(0));
        edt(new Step() { public void run() { ed.setChecked(0, false); } });
        assertFalse(flags.isFlagSet(0));
        undo();
        assertTrue(flags.isFlagSet(0));
        assertTrue(ed.isChecked(0));
    }

    @Test
    public void dateSpinnerChangeIsStoredAndUndone() throws Exception {
        final DateSpinnerField ed = (DateSpinnerField) view("dt");
        final String before = node("dt").toString();
        // The node's text before and after the step is compared as a string, so the test does not
        // depend on the date format.
        edt(new Step() { public void run() { ed.dateModel.setValue(ed.dateModel.getNextValue()); } });
        assertNotEquals(before, node("dt").toString());
        undo();
        assertEquals(before, node("dt").toString());
    }

    @Test
    public void arrayAddAndRemoveAreUndoable() throws Exception {
        final ListEditorPanel ed = (ListEditorPanel) view("items");
        final ArrayField items = (ArrayField) node("items");
        assertEquals(2, items.getCurrentLength());
        assertEquals(2, ed.listView.getElementCount());
        // The new element is added at the end and selected (position 2), and the count field rises
        // to 3.
        edt(new Step() { public void run() { ed.listView.addElement(); } });
        assertEquals(3, items.getCurrentLength());
        assertEquals(3, ed.listView.getElementCount());
        assertEquals(2, ed.getSelectedPosition());
        assertEquals("3", node("count").toString());
        undo();
        assertEquals(2, items.getCurrentLength());
        assertEquals(2, ed.listView.getElementCount());

        // Removing two elements in one call is a single edit, so one undo brings both back.
        edt(new Step() { public void run() { ed.listView.removeElements(new int[] {0, 1}); } });
        assertEquals(0, items.getCurrentLength());
        assertEquals(0, ed.listView.getElementCount());
        // one undo restores both elements
        undo();
        assertEquals(2, items.getCurrentLength());
        assertEquals(2, ed.listView.getElementCount());
    }

    @Test
    public void buildingAnArrayEditorChangesNothing() throws Exception {
        final ArrayField items = (ArrayField) node("items");
        edt(new Step() { public void run() {
            // markSaved(true) clears the modified mark, so the next check would see any change
            // that building the editor made.
            frame.markSaved(true);
            ListEditorPanel extra = (ListEditorPanel) items.createEditor(frame);
            assertNotEquals(Boolean.TRUE, frame.getRootPane().getClientProperty("windowModified"));
            // clearing its list alone, as a rebuild does, records no removal
            extra.listView.removeAllElements();
            // The extra editor is detached so that it stops following the array.
            extra.detach();
        } });
        assertEquals(2, items.getCurrentLength());
        assertFalse(frame.getUndoManager().canUndo());
    }

    @Test
    public void collapsingAGroupIsUndoable() throws Exception {
        final GroupEditor group = (GroupEditor) frame.getView().findView(doc.getChild(0));
        // Mode 2 is the group display used for the first group, which starts open.
        assertEquals(2, group.mode);
        assertTrue(group.section.isActive());
        edt(new Step() { public void run() { group.section.deactivate(); } });
        assertFalse(group.section.isActive());
        // Closing the section hides its content, and undo shows it again.
        assertFalse(group.section.content.isVisible());
        undo();
        assertTrue(group.section.isActive());
        assertTrue(group.section.content.isVisible());
    }

    @Test
    public void tabChoiceIsUndoable() throws Exception {
        final TabbedOptionPanel tabs = (TabbedOptionPanel) frame.getView().findView(doc.getChild(2));
        assertEquals(0, tabs.getSelectedPosition());
        // Choosing the second tab is recorded as an edit, and undo goes back to the first tab.
        edt(new Step() { public void run() { tabs.setSelectedPosition(1); } });
        assertTrue(frame.getUndoManager().canUndo());
        undo();
        assertEquals(0, tabs.getSelectedPosition());
    }

    @Test
    public void focusChangeInHexFieldKeepsRedo() throws Exception {
        final FieldGroup ints = (FieldGroup) doc.getChild(0);
        final HexFieldEditor hex = (HexFieldEditor) frame.getView().findView(ints.getChild(2));
        final CheckBoxPanel flags = (CheckBoxPanel) frame.getView().findView(((FieldGroup) doc.getChild(1)).getChild(0));
        edt(new Step() { public void run() { frame.toFront(); hex.textField.requestFocusInWindow(); } });
        // Focus is granted asynchronously. The empty edt step after the sleep lets pending focus
        // events run, and Assume skips the test when no focus arrived.
        Thread.sleep(300);
        edt(new Step() { public void run() { } });
        Assume.assumeTrue("the window got no focus", hex.textField.hasFocus());

        edt(new Step() { public void run() {
            flags.setChecked(0, false);
            // Clearing a flag and then undoing it leaves one redo waiting.
            frame.getUndoAction().actionPerformed(null);
        } });
        assertTrue(frame.getUndoManager().canRedo());
        // what the field does on each focus change: it formats its value again
        edt(new Step() { public void run() {
            JFormattedTextField f = (JFormattedTextField) hex.textField;
            // Setting the field's value to itself is how it reformats on a focus change, and it
            // must not record an edit that would clear the redo.
            f.setValue(f.getValue());
        } });
        assertEquals("$00000003", hex.getText());
        assertTrue(frame.getUndoManager().canRedo());
        edt(new Step() { public void run() { frame.getRedoAction().actionPerformed(null); } });
        // The redo still applies: flag 0 is cleared again.
        assertFalse(((Flags) flags.field).isFlagSet(0));
    }
}
