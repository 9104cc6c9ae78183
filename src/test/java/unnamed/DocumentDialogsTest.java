/*
 * Drives document dialogs on the Swing thread and answers them through Answerer, which records
 * each dialog it sees in seen. A bmp definition and copies of a sample file in temporary
 * directories give each test a fresh document named copy.bmp. Helpers find showing document
 * windows, wait for one by title, and type into the bfType editor to make an undoable edit. The
 * class keeps one window open for its whole run and restores user.home afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.TestSupport.find;
import static unnamed.TestSupport.flush;
import static unnamed.TestSupport.press;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.TestSupport.Answerer;

/**
 * The questions the program asks while opening, closing, reverting and reopening documents
 * (J5, J10, J13) and the Help dialogs (J15), answered the way a user would, under a display.
 */
public class DocumentDialogsTest {
  private static final File BMP = new File("src/main/app/definitions/bmp.xml");
  private static final File SAMPLE = new File("src/main/app/examples/sample.bmp");
  private static String oldHome;
  private static JFrame keeper;
  private static FileDefinition bmp;
  private static boolean added;

  @BeforeClass
  public static void setUp() throws Exception {
    // user.home points at a fresh temporary directory during the tests; tearDown restores it.
    oldHome = System.getProperty("user.home");
    System.setProperty("user.home", Files.createTempDirectory("fc-home").toString());
    // Reuses a bmp definition already in the shared list if there is one.
    for (Object o : DefinitionList.getInstance()) {
      if ("bmp.xml".equals(((FileDefinition) o).title)) {
        bmp = (FileDefinition) o;
      }
    }
    if (bmp == null) {
      bmp = new DefinitionLoader().parseFile(BMP, new java.util.HashMap());
      bmp.setTitle("bmp.xml");
      DefinitionList.getInstance().add(bmp);
      // Marks that this class added the definition, so tearDown removes only what it added.
      added = true;
    }
    // A visible window, so that closing the last document does not end the program. It stays,
    // since a closed window may report itself after the tests.
    keeper = TestSupport.keepRunning();
  }

  @AfterClass
  public static void tearDown() throws Exception {
    if (added) {
      DefinitionList.getInstance().remove(bmp);
    }
    if (oldHome != null) {
      System.setProperty("user.home", oldHome);
    }
  }

  private static List<DocumentFrame> documents() {
    List<DocumentFrame> list = new ArrayList<>();
    // Only showing DocumentFrames count, so hidden or closed windows do not.
    for (Frame f : Frame.getFrames()) {
      if (f instanceof DocumentFrame && f.isShowing()) {
        list.add((DocumentFrame) f);
      }
    }
    return list;
  }

  private static DocumentFrame waitForDocument(String title) throws Exception {
    // Polls 200 times 50 ms apart, about ten seconds, before failing.
    for (int i = 0; i < 200; i++) {
      for (DocumentFrame d : documents()) {
        if (title.equals(d.getTitle())) {
          flush(); // the window finishes its setup in queued events
          return d;
        }
      }
      Thread.sleep(50);
    }
    throw new AssertionError("no window " + title);
  }

  private static File copyOf(byte[] bytes) throws Exception {
    // Each copy sits in its own new directory but is always named copy.bmp, so window titles are
    // predictable.
    File file = new File(Files.createTempDirectory("fc-doc").toFile(), "copy.bmp");
    Files.write(file.toPath(), bytes);
    return file;
  }

  private static DataNode signature(DocumentFrame doc) {
    // The first child of the model is the group that holds bfType.
    return ((FieldGroup) doc.getModel().getChild(0)).findByPath("bfType", null);
  }

  /** Types into the Signature field and leaves it, which records an undoable edit. */
  private static void type(DocumentFrame doc, String text) {
    TextFieldEditor editor = (TextFieldEditor) doc.getView().findView(signature(doc));
    editor.textField.setText(text);
    // focusLost with a null event makes the binding take the typed text, as when the user leaves
    // the field.
    editor.textBinding.focusLost(null);
  }

  @Test(timeout = 60000)
  public void fileThatDoesNotFitIsOfferedThenReported() throws Exception {
    // Only the first 20 bytes of the sample are kept, too few for the bmp header.
    File small = copyOf(Arrays.copyOf(Files.readAllBytes(SAMPLE.toPath()), 20));
    int before = documents().size();
    Object[] result = new Object[1];

    // Open anyway: the header cannot be read from 20 bytes.
    Answerer user = new Answerer(press(0));
    SwingUtilities.invokeAndWait(() -> result[0] = MainFrame.openDefinitionFile(null, bmp, small));
    user.finish();
    assertTrue(user.seen.toString(), user.seen.get(0).contains("\"copy.bmp\" is smaller than the minimum"));
    assertNotNull(result[0]);
    // Opening anyway returns an error text and opens no window.
    assertTrue(result[0].toString(), result[0].toString().startsWith("Error: "));
    assertEquals(before, documents().size());

    // Cancel: nothing is read and nothing is reported.
    user = new Answerer(press(1));
    SwingUtilities.invokeAndWait(() -> result[0] = MainFrame.openDefinitionFile(null, bmp, small));
    user.finish();
    // After Cancel only the size question appears and the result is null.
    assertEquals(1, user.seen.size());
    assertNull(result[0]);
    assertEquals(before, documents().size());
  }

  @Test(timeout = 60000)
  public void revertAndCloseAskAndKeepTheFile() throws Exception {
    byte[] original = Files.readAllBytes(SAMPLE.toPath());
    File file = copyOf(original);
    // A null result means the open reported no error.
    SwingUtilities.invokeAndWait(() -> assertNull(MainFrame.openDefinitionFile(keeper, bmp, file)));
    DocumentFrame doc = waitForDocument("copy.bmp - FileCarver");
    String saved = signature(doc).getValue().toString();

    // Revert to Saved: the edit is dropped and the title is clean again.
    Answerer user = new Answerer(press(0));
    SwingUtilities.invokeAndWait(() -> type(doc, "XY"));
    // flush lets the queued events from the edit run before the title is checked.
    flush();
    SwingUtilities.invokeAndWait(() -> {
      assertEquals("XY", signature(doc).getValue().toString());
      // The leading asterisk marks the unsaved edit.
      assertEquals("*copy.bmp - FileCarver", doc.getTitle());
      // The revert question is answered by press(0), so the saved value comes back.
      doc.onRevert();
    });
    user.finish();
    assertTrue(user.seen.toString(), user.seen.get(0).contains("revert to the last saved version"));
    SwingUtilities.invokeAndWait(() -> {
      assertEquals(saved, signature(doc).getValue().toString());
      assertEquals("copy.bmp - FileCarver", doc.getTitle());
    });

    // Close: Cancel keeps the window, Don't Save closes it and leaves the file alone.
    user = new Answerer(press(1), press(2));
    SwingUtilities.invokeAndWait(() -> type(doc, "XZ"));
    flush();
    SwingUtilities.invokeAndWait(() -> {
      // Cancel makes confirmClose return false and keeps the window showing.
      assertFalse(doc.confirmClose());
      assertTrue(doc.isShowing());
      assertTrue(doc.confirmClose());
      assertFalse(doc.isShowing());
    });
    user.finish();
    assertEquals("Unsaved Changes: There are unsaved changes.\nDo you want to save the file before closing?",
        user.seen.get(0));
    assertEquals(2, user.seen.size());
    // Don't Save leaves the file's bytes as they were before the edits.
    assertTrue(Arrays.equals(original, Files.readAllBytes(file.toPath())));
  }

  @Test(timeout = 60000)
  public void recentFileWithAnUnknownFormatAsksForOne() throws Exception {
    File file = copyOf(Files.readAllBytes(SAMPLE.toPath()));
    // A new definition that is never added to DefinitionList, so the recent entry names a format
    // the list lacks.
    FileDefinition gone = new FileDefinition();
    gone.setTitle("gone.xml");
    RecentFileStore.addRecentFile(file, gone);
    RecentMenu[] menu = new RecentMenu[1];
    SwingUtilities.invokeAndWait(() -> menu[0] = new RecentMenu());
    // Picks bmp in the dialog's combo box and answers with the first option.
    Answerer user = new Answerer((dialog, pane) -> {
      find(dialog, JComboBox.class).setSelectedItem(bmp);
      return pane.getOptions()[0];
    });
    // The test takes the menu's first item as this file's entry.
    SwingUtilities.invokeAndWait(() -> ((RecentFileMenuItem) menu[0].getMenuComponent(0)).doClick());
    DocumentFrame doc = waitForDocument("copy.bmp - FileCarver");
    user.finish();
    // The recorded text has the dialog title, then the message, here a panel.
    assertEquals("Open \"copy.bmp\": JPanel", user.seen.get(0));
    // Opened with the chosen format, which the list now remembers.
    assertEquals("bmp.xml", ((RecentFile) RecentFileStore.loadRecentFiles().getFirst()).kind);
    // The document window's File > Open asks for a format under its own title; Cancel.
    user = new Answerer(press(1));
    // Called on the document window, so the format question carries that window's title.
    SwingUtilities.invokeAndWait(() -> doc.onOpen());
    user.finish();
    assertEquals("Open File: JPanel", user.seen.get(0));
    // Closes the window so later tests start with the same set of documents.
    SwingUtilities.invokeAndWait(() -> assertTrue(doc.confirmClose()));
  }

  @Test(timeout = 60000)
  public void helpDialogsShowTheirText() throws Exception {
    String[] text = new String[2];
    // Two handlers for two dialogs, used in order; each reads its text component.
    Answerer user = new Answerer((dialog, pane) -> {
      text[0] = find(dialog, JTextArea.class).getText();
      return null;
    }, (dialog, pane) -> {
      text[1] = find(dialog, JLabel.class).getText();
      return null;
    });
    SwingUtilities.invokeAndWait(() -> {
      new AcknowledgementsAction().actionPerformed(null);
      AboutPanel.showAbout();
    });
    user.finish();
    // The first dialog seen is Acknowledgements and the second is About.
    assertEquals("Acknowledgements: ", user.seen.get(0));
    assertTrue(text[0], text[0].contains("Rhino"));
    assertEquals("About FileCarver: ", user.seen.get(1));
    assertTrue(text[1], text[1].contains("FileCarver"));
  }
}
