/*
 * Opens the hexfind definition in a document window through TestSupport and edits its data fields
 * by feeding key and mouse events straight to the listeners of the hex grid and text columns. Each
 * edit is checked against the field value, the editor's buffer and the frame's undo manager. The
 * Find/Replace tests reach the dialog's private fields through TestSupport.get, run find steps on
 * the event thread and read the last match from its searchState. Every test gets a fresh window,
 * and any dialog left open is disposed before the window closes.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.TestSupport.edt;
import static unnamed.TestSupport.focus;
import static unnamed.TestSupport.focusOwner;
import static unnamed.TestSupport.get;
import static unnamed.TestSupport.pressKey;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import unnamed.TestSupport.Step;

/**
 * The hex editor of data fields (J8) and Find/Replace (J11), driven through a document window
 * the way the program opens it. Runs under Xvfb; no step opens a modal dialog.
 */
public class HexEditorFindTest {

    /**
     * Guards each test against a step that never returns, such as one waiting on focus.
     */
    @Rule
    public Timeout timeout = Timeout.seconds(60);

    private FileDocument doc;
    private DocumentFrame frame;
    private ByteArrayData blob, var;
    private ByteEditorPanel blobPanel;

    @BeforeClass
    public static void keepRunning() throws Exception {
        TestSupport.keepRunning();
    }

    @Before
    public void openDocument() throws Exception {
        frame = TestSupport.open("src/test/resources/definitions-e/hexfind.xml");
        doc = frame.getModel();
        // Fields are looked up by their full path, which path() reads from the top-level child
        // with the given name.
        blob = (ByteArrayData) doc.findFieldByPath(path("Blob"));
        var = (ByteArrayData) doc.findFieldByPath(path("Var"));
        // The panel that edits Blob, found from its field. The hex grid, text column and buffer of
        // this panel are the targets of the J8 edits.
        blobPanel = (ByteEditorPanel) frame.getView().findView(blob);
        assertNotNull(blobPanel);
    }

    @After
    public void closeDocument() throws Exception {
        // The find dialog is created lazily, so it is disposed only when an earlier step opened
        // it.
        edt(new Step() { public void run() {
            FindReplaceDialog d = dialog();
            if (d != null) d.dispose();
        } });
        TestSupport.close(frame);
    }

    private String path(String name) {
        for (int i = 0; i < doc.getChildCount(); i++)
            if (name.equals(doc.getChild(i).getName()))
                return doc.getChild(i).getPath();
        // A name missing from the top level fails the test at once, before any cast on a null
        // field.
        throw new AssertionError(name);
    }

    private FindReplaceDialog dialog() {
        // findDialog is a private field of DocumentFrame and is read reflectively; it stays null
        // until Find/Replace has been opened.
        return (FindReplaceDialog) get(DocumentFrame.class, frame, "findDialog");
    }

    private Object field(String name) {
        return get(FindReplaceDialog.class, dialog(), name);
    }

    private static void type(JComponent c, String text) {
        for (char ch : text.toCharArray()) {
            // The event goes to each key listener directly, so typing works without the component
            // owning the focus. Only KEY_TYPED is sent, with the character and no key code.
            KeyEvent e = new KeyEvent(c, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, ch);
            for (KeyListener l : c.getKeyListeners()) l.keyTyped(e);
        }
    }

    private static String bufferHex(MarkedBuffer b) {
        byte[] bytes = new byte[b.size];
        // The buffer's contents are read from its first cursor. An empty buffer skips the read and
        // yields an empty hex string.
        if (b.size > 0) b.read(b.cursorAt(0), bytes);
        return Bits.toHex(bytes);
    }

    private void undo() throws Exception {
        edt(new Step() { public void run() { frame.getUndoManager().undo(); } });
    }

    // ---------------------------------------------------------------- J8

    @Test
    public void typedHexDigitsInsertThenOverwriteAndUndo() throws Exception {
        assertEquals("4142434445460000", blob.toString());
        // Typing on the hex grid column, not the text column.
        edt(new Step() { public void run() { type(blobPanel.view.gridView, "9c"); } });
        // The first digit inserts a byte, the second completes it; the fixed length of 8 cuts the tail.
        assertEquals("9C41424344454600", blob.toString());
        assertEquals(blob.toString(), bufferHex(blobPanel.document));
        assertTrue(frame.getUndoManager().canUndo());
        undo();
        assertEquals("4142434445460000", blob.toString());
        assertEquals("4142434445460000", bufferHex(blobPanel.document));
        edt(new Step() { public void run() { frame.getUndoManager().redo(); } });
        assertEquals("9C41424344454600", blob.toString());
    }

    @Test
    public void typedTextInsertsBytesAndDeletePadsToMinimumLength() throws Exception {
        // The text column of the same panel, where each typed character stands for one byte.
        final GridEditor text = blobPanel.view.editor;
        edt(new Step() { public void run() { type(text, "xy"); } });
        assertEquals("7879414243444546", blob.toString());
        edt(new Step() { public void run() {
            // HOME moves to the first byte and DELETE removes it: 7879414243444546 loses 78, and
            // the freed last byte is filled with 00 to keep the minimum length of 8.
            pressKey(text, KeyEvent.VK_HOME, 0);
            pressKey(text, KeyEvent.VK_DELETE, 0);
        } });
        assertEquals("7941424344454600", blob.toString());
        // Typing and deleting were two edits, yet one undo returns to the starting bytes.
        undo();
        assertEquals("4142434445460000", blob.toString());
    }

    @Test
    public void typedCharacterUpTo255IsItsByteAndAboveIsRefused() throws Exception {
        final GridEditor text = blobPanel.view.editor;
        edt(new Step() { public void run() { type(text, "\u00e9\u0141"); } });
        // é (U+00E9) goes in as the byte E9. Ł (U+0141) adds nothing, so only one byte shifts the
        // tail and the final 00 is cut.
        assertEquals("E941424344454600", blob.toString());
    }

    @Test
    public void variableLengthDataUpdatesItsLengthField() throws Exception {
        final ByteEditorPanel p = (ByteEditorPanel) frame.getView().findView(var);
        edt(new Step() { public void run() { type(p.view.editor, "Q"); } });
        // Var is variable in length: inserting Q (51) makes it five bytes, and the Len field
        // follows with 5.
        assertEquals("517A7A4142", var.toString());
        assertEquals("5", doc.findFieldByPath(path("Len")).toString());
        undo();
        assertEquals("7A7A4142", var.toString());
    }

    @Test
    public void selectionFollowsBetweenColumnsAndIsCutCopiedAndPasted() throws Exception {
        final GridView hex = blobPanel.view.gridView;
        focus(frame, hex);
        edt(new Step() { public void run() {
            // Four plain RIGHT presses move the caret, then three with SHIFT extend the selection.
            // The asserted offsets 1 and 2 are the first and last selected bytes, which the text
            // column shows as BC.
            for (int i = 0; i < 4; i++) pressKey(hex, KeyEvent.VK_RIGHT, 0);
            for (int i = 0; i < 3; i++) pressKey(hex, KeyEvent.VK_RIGHT, InputEvent.SHIFT_DOWN_MASK);
        } });
        assertEquals(1, hex.getSelection().start.getOffset());
        assertEquals(2, hex.getSelection().end.getOffset());
        assertEquals("BC", blobPanel.view.editor.getSelectedText());
        edt(new Step() { public void run() { frame.getCopyAction().actionPerformed(null); } });
        // Copy from the hex grid puts the selected bytes on the system clipboard as hex text.
        assertEquals("4243", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
        edt(new Step() { public void run() { frame.getCutAction().actionPerformed(null); } });
        // Cut removes 42 and 43, and the two freed bytes at the end are padded with 00.
        assertEquals("4144454600000000", blob.toString());
        edt(new Step() { public void run() { frame.getPasteAction().actionPerformed(null); } });
        // Paste inserts the two bytes back at the cut point; the fixed length drops the two
        // trailing 00s again.
        assertEquals("4142434445460000", blob.toString());
    }

    @Test
    public void mouseDragSelectsInBothColumns() throws Exception {
        final GridEditor text = blobPanel.view.editor;
        edt(new Step() { public void run() {
            // Cells 1 and 3 of row 0 are B and D; pressing inside one and dragging inside the
            // other selects bytes 1 through 3.
            java.awt.Rectangle from = text.cellBounds(0, 1), to = text.cellBounds(0, 3);
            java.awt.event.MouseEvent press = new java.awt.event.MouseEvent(text,
                java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0, from.x + 1, from.y + 1, 1, false);
            for (java.awt.event.MouseListener l : text.getMouseListeners()) l.mousePressed(press);
            java.awt.event.MouseEvent drag = new java.awt.event.MouseEvent(text,
                java.awt.event.MouseEvent.MOUSE_DRAGGED, 0, 0, to.x + 1, to.y + 1, 1, false);
            for (java.awt.event.MouseMotionListener l : text.getMouseMotionListeners()) l.mouseDragged(drag);
        } });
        assertEquals("BCD", text.getSelectedText());
        // The text selection is mirrored into the view's byte span, whose end offset is the last
        // selected byte.
        assertEquals(1, blobPanel.view.getSelectionSpan().start.getOffset());
        assertEquals(3, blobPanel.view.getSelectionSpan().end.getOffset());
    }

    // ---------------------------------------------------------------- J11

    private FindReplaceDialog openFind(final String find, final String replace) throws Exception {
        // The dialog must exist before its fields are set, so onFindReplace runs first in the same
        // event-thread step.
        edt(new Step() { public void run() {
            frame.onFindReplace();
            // Searches start at the top, not after the caret of the field that had the focus.
            dialog().focusedComponent = null;
            dialog().findField.setText(find);
            ((javax.swing.JTextField) field("replaceField")).setText(replace);
        } });
        return dialog();
    }

    /** Runs one find step and returns the state. */
    private String step(final int direction) throws Exception {
        // Direction 0 searches forward and 1 backward, as the assertions below show.
        edt(new Step() { public void run() { dialog().findStep(direction); } });
        return state();
    }

    /** The last match as "field:channel:offset", or null when nothing was found. */
    private String state() throws Exception {
        // The match is kept in the dialog's private searchState. Its offset counts characters in
        // the channel's text, where channel 0 is the hex text of a data field and 1 its character
        // text.
        FindResult r = (FindResult) field("searchState");
        return r.found == null ? null : r.found.getName() + ":" + r.channel + ":" + r.offset;
    }

    @Test
    public void findsForwardAndBackwardInStringNumberAndDataFields() throws Exception {
        openFind("42", "");
        // Count yields two matches at characters 0 and 2 before the search moves on. In Blob's hex
        // text 4142..., 42 starts at character 2.
        assertEquals("Count:0:0", step(0));
        assertEquals("Count:0:2", step(0));
        assertEquals("Blob:0:2", step(0));
        assertEquals("Var:0:6", step(0));
        // Past the last match with wrap-around off, the state holds no field.
        assertNull(step(0));
        // Backward from there the same matches come back in reverse order.
        assertEquals("Var:0:6", step(1));
        assertEquals("Blob:0:2", step(1));
        assertEquals("Count:0:2", step(1));
        edt(new Step() { public void run() { dialog().findField.setText("me"); } });
        assertEquals("Title:0:5", step(1));
        // The text channel of a data field.
        edt(new Step() { public void run() { dialog().findField.setText("CD"); } });
        // CD is not in Blob's hex text but is in its character text ABCDEF at 2, so channel 1
        // matches. The selection becomes bytes 2 to 3.
        assertEquals("Blob:1:2", step(0));
        assertEquals(2, blobPanel.view.getSelectionSpan().start.getOffset());
        assertEquals(3, blobPanel.view.getSelectionSpan().end.getOffset());
    }

    @Test
    public void modesIgnoreCaseAndWrapAround() throws Exception {
        openFind("HERE", "");
        edt(new Step() { public void run() {
            ((javax.swing.JCheckBox) field("ignoreCaseBox")).setSelected(true);
            ((javax.swing.JCheckBox) field("wrapAroundBox")).setSelected(true);
        } });
        assertEquals("Title:0:8", step(0));
        edt(new Step() { public void run() {
            ((javax.swing.JComboBox) field("searchModeBox")).setSelectedIndex(1);
            dialog().findField.setText("7a");
        } });
        assertEquals("Var:0:0", step(0));
        // Nothing after the last field: the search wraps around to the first one.
        edt(new Step() { public void run() {
            ((javax.swing.JComboBox) field("searchModeBox")).setSelectedIndex(0);
            dialog().findField.setText("HERE");
        } });
        assertEquals("Title:0:8", step(0));
        edt(new Step() { public void run() {
            ((javax.swing.JComboBox) field("searchModeBox")).setSelectedIndex(2);
            dialog().findField.setText("4[3-5]");
        } });
        assertEquals("Blob:0:4", step(0));
    }

    @Test
    public void replaceOneMatchThenFindTheNext() throws Exception {
        openFind("BC", "xy");
        // BC is found in Blob's character text at 1, and Replace writes xy (7879) over 4243.
        assertEquals("Blob:1:1", step(0));
        edt(new Step() { public void run() { ((javax.swing.JButton) field("replaceButton")).doClick(); } });
        assertEquals("4178794445460000", blob.toString());
        undo();
        assertEquals("4142434445460000", blob.toString());
        edt(new Step() { public void run() { dialog().findField.setText("me"); } });
        assertEquals("Title:0:5", step(1));
        // The match hands the focus to the field later; a user clicks only after it has arrived.
        final JComponent title = frame.getView().findView(doc.findFieldByPath(path("Title")));
        Component owner;
        // Polls up to 50 times at 100 ms for focus to land inside the Title view, because Replace
        // & Find acts on the field that owns the focus.
        for (int i = 0; i < 50 && ((owner = focusOwner()) == null || !SwingUtilities.isDescendingFrom(owner, title)); i++)
            Thread.sleep(100);
        edt(new Step() { public void run() { ((javax.swing.JButton) field("replaceAndFindButton")).doClick(); } });
        // The me matched at 5 in Title is replaced by xy.
        assertEquals("find xy here", doc.findFieldByPath(path("Title")).toString());
    }

    @Test
    public void replaceAllIsOneUndo() throws Exception {
        openFind("A", "B");
        edt(new Step() { public void run() { ((javax.swing.JButton) field("replaceAllButton")).doClick(); } });
        // A (41) appears once in Blob and once in Var; both become B (42), and the status label
        // reports the count of 2.
        assertEquals("4242434445460000", blob.toString());
        assertEquals("7A7A4242", var.toString());
        assertEquals("2 Replaced", ((javax.swing.JLabel) field("statusLabel")).getText());
        // Both replacements are reversed by one undo.
        undo();
        assertEquals("4142434445460000", blob.toString());
        assertEquals("7A7A4142", var.toString());
    }

    @Test
    public void editMenuFindNextPreviousAndUseSelection() throws Exception {
        openFind("4", "");
        final GridEditor text = blobPanel.view.editor;
        focus(frame, text);
        edt(new Step() { public void run() {
            // Bytes 3 and 4 are selected, so Use Selection for Find puts their text DE in the find
            // field.
            blobPanel.view.select(new ByteSpan(blobPanel.document.cursorAt(3), blobPanel.document.cursorAt(4)));
            frame.onUseSelectionForFind();
        } });
        assertEquals("DE", dialog().findField.getText());
        // Find Next starts after the selection in the focused view.
        edt(new Step() { public void run() { dialog().findField.setText("42"); frame.onFindNext(); } });
        // Searching after bytes 3 and 4 skips Blob's 42 at byte 1, so the next match is in Var.
        assertEquals("Var:0:6", state());
        // Find Previous starts at the selection of the view that has the focus.
        focus(frame, ((ByteEditorPanel) frame.getView().findView(var)).view.gridView);
        edt(new Step() { public void run() { frame.onFindPrevious(); } });
        assertEquals("Blob:0:2", state());
    }
}
