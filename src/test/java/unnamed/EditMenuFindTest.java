/*
 * Drives a document window's Edit menu and Find/Replace dialog on the Swing event thread, through
 * TestSupport helpers, and checks the effect on the data nodes. Each test opens a definition into
 * a DocumentFrame; the helpers select bytes in the hex grid with key presses, open the dialog with
 * a search text, and run one find step, turning the dialog's searchState into a
 * "field:channel:offset" string. The class setup keeps a window open so that closing each document
 * does not end the program, and the teardown clears open menus and disposes the dialog before it
 * closes the frame.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.TestSupport.edt;
import static unnamed.TestSupport.focus;
import static unnamed.TestSupport.focusOwner;
import static unnamed.TestSupport.get;
import static unnamed.TestSupport.pressKey;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRootPane;
import javax.swing.MenuSelectionManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import unnamed.TestSupport.Step;

/**
 * What a user gets from the Edit menu of a document window and from Find (J8, J11): items chosen
 * from the open menu, hex digits searched as the hex column shows them, matches inside a closed
 * section. Runs under Xvfb; no step opens a modal dialog.
 */
public class EditMenuFindTest {

    /**
     * Each test fails if it takes more than sixty seconds, so a hung event queue cannot stall the
     * run.
     */
    @Rule
    public Timeout timeout = Timeout.seconds(60);

    private FileDocument doc;
    private DocumentFrame frame;

    /** A visible window the WindowManager counts, so closing the document does not exit. */
    @BeforeClass
    public static void keepRunning() throws Exception {
        TestSupport.keepRunning();
    }

    private void open(String definition) throws Exception {
        frame = TestSupport.open(definition);
        doc = frame.getModel();
    }

    @After
    public void closeDocument() throws Exception {
        // When open() failed before setting frame, there is nothing to close.
        if (frame != null) {
            edt(new Step() { public void run() {
                // An Edit menu left open by a test would keep its selection path, so it is cleared
                // before the frame goes away.
                MenuSelectionManager.defaultManager().clearSelectedPath();
                FindReplaceDialog d = dialog();
                if (d != null) d.dispose();
            } });
            TestSupport.close(frame);
        }
    }

    private DataNode node(String name) {
        // Only top-level nodes are searched, and the name must match exactly; a miss fails the
        // test with that name.
        for (int i = 0; i < doc.getChildCount(); i++)
            if (name.equals(doc.getChild(i).getName()))
                return doc.getChild(i);
        throw new AssertionError(name);
    }

    private FindReplaceDialog dialog() {
        // Reads the frame's findDialog field, which stays null until Find/Replace has been opened.
        return (FindReplaceDialog) get(DocumentFrame.class, frame, "findDialog");
    }

    /** Selects bytes 1 and 2 of the hex column, as Right x4 and Shift+Right x3 do. */
    private void selectSecondAndThirdByte(final GridView hex) throws Exception {
        focus(frame, hex);
        edt(new Step() { public void run() {
            // Four presses of Right and then three of Shift+Right select bytes 1 and 2, as the
            // method's comment says; each key goes through pressKey on the event thread.
            for (int i = 0; i < 4; i++) pressKey(hex, KeyEvent.VK_RIGHT, 0);
            for (int i = 0; i < 3; i++) pressKey(hex, KeyEvent.VK_RIGHT, InputEvent.SHIFT_DOWN_MASK);
        } });
    }

    private FindReplaceDialog openFind(final String find) throws Exception {
        edt(new Step() { public void run() {
            // onFindReplace creates or shows the dialog, and only then are its fields set.
            frame.onFindReplace();
            // focusedComponent is cleared so that the find step does not depend on which component
            // last had focus.
            dialog().focusedComponent = null;
            dialog().findField.setText(find);
        } });
        return dialog();
    }

    private String step(final int direction) throws Exception {
        edt(new Step() { public void run() { dialog().findStep(direction); } });
        // found is null when the step matched nothing, and step returns null in that case.
        FindResult r = (FindResult) get(FindReplaceDialog.class, dialog(), "searchState");
        return r.found == null ? null : r.found.getName() + ":" + r.channel + ":" + r.offset;
    }

    @Test
    public void cutChosenFromTheOpenEditMenuCutsTheHexSelection() throws Exception {
        open("src/test/resources/definitions-e/hexfind.xml");
        ByteArrayData blob = (ByteArrayData) node("Blob");
        // The hex grid is reached through the blob's editor panel, its view and that view's
        // gridView.
        selectSecondAndThirdByte(((ByteEditorPanel) frame.getView().findView(blob)).view.gridView);
        final JMenu edit = frame.getJMenuBar().getMenu(1);
        // While the menu is open, Swing lends the keyboard focus to the root pane.
        edt(new Step() { public void run() { edit.doClick(0); } });
        // Waits up to fifty times 100 ms for the root pane to take focus, because the menu opens
        // asynchronously.
        for (int i = 0; i < 50 && !(focusOwner() instanceof JRootPane); i++) Thread.sleep(100);
        assertTrue(focusOwner() instanceof JRootPane);
        edt(new Step() { public void run() {
            // The Cut item is found by its action rather than by its position, and clicking it
            // while the root pane holds focus must still cut the hex selection.
            for (Component c : edit.getMenuComponents())
                if (c instanceof JMenuItem && ((JMenuItem) c).getAction() == frame.getCutAction())
                    ((JMenuItem) c).doClick(0);
        } });
        // The blob's value after the two selected bytes were cut out.
        assertEquals("4144454600000000", blob.toString());
    }

    @Test
    public void hexDigitsAreFoundAsTheHexColumnShowsThem() throws Exception {
        open("src/test/resources/definitions-e/hexfind.xml");
        openFind("7a7a");
        // "7a7a" is first found at offset 0 of Var, on channel 0.
        assertEquals("Var:0:0", step(0));
        // Use Selection for Find on the hex column gives the bare digits, which find those bytes.
        ByteArrayData blob = (ByteArrayData) node("Blob");
        selectSecondAndThirdByte(((ByteEditorPanel) frame.getView().findView(blob)).view.gridView);
        edt(new Step() { public void run() { frame.onUseSelectionForFind(); } });
        // The selected bytes come back as bare hex digits, the same form the hex column shows.
        assertEquals("4243", dialog().findField.getText());
        edt(new Step() { public void run() { dialog().focusedComponent = null; } });
        // Direction 1 searches on from the current point, and the bytes are found in Blob at
        // offset 2.
        assertEquals("Blob:0:2", step(1));
    }

    @Test
    public void replaceAllLeavesReadOnlyFieldsAlone() throws Exception {
        File def = File.createTempFile("readonly", ".xml");
        def.deleteOnExit();
        java.io.Writer w = new java.io.FileWriter(def);
        // Two fields with the same bytes 41 41: one is marked not editable and the other is open
        // to edits.
        w.write("<file name=\"ReadOnly\"><data name=\"Locked\" length=\"2\" editable=\"false\" value=\"4141\"/>"
            + "<data name=\"Open\" length=\"2\" value=\"4141\"/></file>");
        w.close();
        open(def.getPath());
        openFind("41");
        edt(new Step() { public void run() {
            ((javax.swing.JTextField) get(FindReplaceDialog.class, dialog(), "replaceField")).setText("00");
            ((javax.swing.JButton) get(FindReplaceDialog.class, dialog(), "replaceAllButton")).doClick();
        } });
        assertEquals("4141", node("Locked").toString());
        assertEquals("0000", node("Open").toString());
        // The open field holds two matches of 41, so the count is 2; the matches in the locked
        // field are not counted.
        assertEquals("2 Replaced", ((javax.swing.JLabel) get(FindReplaceDialog.class, dialog(), "statusLabel")).getText());
    }

    @Test
    public void findOpensTheClosedSectionHoldingTheMatch() throws Exception {
        open("src/test/resources/definitions-d/form.xml");
        final GroupEditor closed = (GroupEditor) frame.getView().findView(node("Closed"));
        // The section holding Hidden starts closed.
        assertFalse(closed.section.isActive());
        openFind("2");
        edt(new Step() { public void run() {
            ((javax.swing.JCheckBox) get(FindReplaceDialog.class, dialog(), "restrictBox")).setSelected(true);
            ((javax.swing.JTextField) get(FindReplaceDialog.class, dialog(), "fieldNameField")).setText("Hidden");
        } });
        assertEquals("Hidden:0:0", step(0));
        // Finding the match there opened the section.
        assertTrue(closed.section.isActive());
    }
}
