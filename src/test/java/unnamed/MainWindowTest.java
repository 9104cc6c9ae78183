/*
 * Drives the program's main window and the document windows it opens, all on the event thread
 * through TestSupport.edt. A class-wide setup points user.home at a temporary folder, loads the
 * shipped definitions into the shared DefinitionList and shows the MainFrame singleton. Tests
 * create, open, save, cascade and close document windows, and each closes what it opened so later
 * tests count windows from a known state. The refresh test swaps the list for definitions from
 * another folder and puts the saved list back at the end.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.TestSupport.edt;

import java.awt.Point;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.ListModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The main window and the document windows it opens (J1, J4, J5, J6, J14), under a display (Xvfb).
 * The format list stays visible throughout, so closing a document never ends the program.
 */
public class MainWindowTest {
  private static final File DEFINITIONS = new File("src/main/app/definitions");
  private static final File SAMPLE = new File("src/main/app/examples/sample.bmp");
  /**
   * Kept so tearDown can restore the real home folder after the tests.
   */
  private static String oldHome;
  private static MainFrame main;

  @BeforeClass
  public static void setUp() throws Exception {
    oldHome = System.getProperty("user.home");
    // Recent files are stored under user.home, so a fresh folder keeps the tests from reading or
    // overwriting the user's own list.
    System.setProperty("user.home", Files.createTempDirectory("fc-home").toString());
    // What FileCarver.loadDefinitions does with the plain filter.
    File[] files = DEFINITIONS.listFiles(new DefaultFileFilter());
    DefinitionLoader loader = new DefinitionLoader();
    HashMap errors = new HashMap();
    DefinitionList list = DefinitionList.getInstance();
    // Each definition that parses gets its file name as title; bmp() and the recent-file kind
    // depend on this.
    for (int i = 0; i < files.length; i++) {
      FileDefinition definition = loader.parseFile(files[i], errors);
      if (definition != null) {
        definition.setTitle(files[i].getName());
        list.add(definition);
      }
    }
    // The error map is checked only after all files are parsed, and it carries every problem
    // found.
    assertEquals(errors.toString(), 0, errors.size());
    assertFalse(list.isEmpty());
    edt(() -> {
      main = MainFrame.getInstance();
      main.setVisible(true);
    });
  }

  @AfterClass
  public static void tearDown() {
    System.setProperty("user.home", oldHome);
  }

  private static List<DocumentFrame> documents() {
    List<DocumentFrame> list = new ArrayList<>();
    // Iterates a copy of the shared window list and keeps only visible document frames, since
    // closed frames are hidden.
    for (Object w : new ArrayList(WindowManager.windows)) {
      if (w instanceof DocumentFrame && ((Window) w).isVisible()) {
        list.add((DocumentFrame) w);
      }
    }
    return list;
  }

  private static FileDefinition bmp() {
    for (Object o : DefinitionList.getInstance()) {
      if ("bmp.xml".equals(((FileDefinition) o).title)) {
        return (FileDefinition) o;
      }
    }
    // Fails outright when the shipped bmp.xml is not in the list.
    throw new AssertionError("bmp.xml not loaded");
  }

  @Test
  public void formatListIsSortedByCaption() throws Exception {
    edt(() -> {
      ListModel model = main.formatList.getModel();
      assertEquals(DefinitionList.getInstance().size(), model.getSize());
      for (int i = 1; i < model.getSize(); i++) {
        String a = ((FileDefinition) model.getElementAt(i - 1)).caption;
        String b = ((FileDefinition) model.getElementAt(i)).caption;
        // Neighbouring captions must not decrease when compared without case.
        assertTrue(a + " / " + b, a.compareToIgnoreCase(b) <= 0);
      }
      // The list starts with a selection, which onNew needs to choose a definition.
      assertTrue(main.formatList.getSelectedIndex() >= 0);
    });
  }

  @Test
  public void newFileOpensUntitledDocument() throws Exception {
    edt(() -> {
      int before = documents().size();
      main.formatList.setSelectedValue(bmp(), false);
      // A new document is built from the selected definition, here bmp.xml.
      main.onNew();
      List<DocumentFrame> docs = documents();
      assertEquals(before + 1, docs.size());
      DocumentFrame doc = docs.get(docs.size() - 1);
      assertTrue(doc.getTitle(), doc.getTitle().startsWith("New "));
    });
    // The window finishes its setup in queued events before it is closed.
    edt(() -> {
      DocumentFrame doc = documents().get(documents().size() - 1);
      // An unmodified document closes without a question, and confirmClose hides it.
      assertTrue(doc.confirmClose());
      assertFalse(doc.isVisible());
    });
  }

  @Test
  public void openFileParsesIntoDocumentAndRemembersIt() throws Exception {
    edt(() -> {
      int before = documents().size();
      FileDocument probe = bmp().create();
      // The sample must fall within the definition's minimum and full length, so a parse failure
      // cannot be blamed on its size.
      assertTrue(probe.getMinSize() <= SAMPLE.length() && SAMPLE.length() <= probe.getLength());
      // openDefinitionFile returns null when the file opened, and something else otherwise.
      assertNull(MainFrame.openDefinitionFile(main, bmp(), SAMPLE));
      List<DocumentFrame> docs = documents();
      assertEquals(before + 1, docs.size());
      DocumentFrame doc = docs.get(docs.size() - 1);
      assertEquals("sample.bmp - FileCarver", doc.getTitle());
      // The opened file becomes the first recent entry, with its canonical path and the
      // definition's title as kind.
      RecentFile recent = (RecentFile) RecentFileStore.loadRecentFiles().getFirst();
      assertEquals(SAMPLE.getCanonicalPath(), recent.path);
      assertEquals("bmp.xml", recent.kind);
    });
    edt(() -> assertTrue(documents().get(documents().size() - 1).confirmClose()));
  }

  @Test
  public void saveWritesTheEditAndUnchangedBytesStayTheSame() throws Exception {
    // A copy in a temporary folder is saved over, so the shipped sample stays unchanged.
    File copy = new File(Files.createTempDirectory("fc-save").toFile(), "copy.bmp");
    Files.copy(SAMPLE.toPath(), copy.toPath());
    byte[] original = Files.readAllBytes(copy.toPath());
    DocumentFrame[] doc = new DocumentFrame[1];
    edt(() -> {
      assertNull(MainFrame.openDefinitionFile(main, bmp(), copy));
      doc[0] = documents().get(documents().size() - 1);
    });
    edt(() -> {
      // Save (the File menu's Save action) of an unchanged file writes the same bytes.
      ((SaveAction) doc[0].getSaveDocumentAction()).run();
      assertEquals("copy.bmp - FileCarver", doc[0].getTitle());
    });
    assertTrue(java.util.Arrays.equals(original, Files.readAllBytes(copy.toPath())));
    edt(() -> {
      // biWidth is looked up inside the second top-level group of the parsed bitmap.
      DataNode width = ((FieldGroup) doc[0].getModel().getChild(1)).findByPath("biWidth", null);
      width.setValue("3", new FieldAudience(width));
      // Setting a value alone does not mark the window; markModified adds the asterisk to the
      // title.
      doc[0].markModified();
      assertEquals("*copy.bmp - FileCarver", doc[0].getTitle());
      ((SaveAction) doc[0].getSaveDocumentAction()).run();
    });
    // The saved mark is set by a queued event.
    edt(() -> assertEquals("copy.bmp - FileCarver", doc[0].getTitle()));
    byte[] saved = Files.readAllBytes(copy.toPath());
    // In a BMP header, biWidth starts at byte 18 and is little-endian, so its low byte holds the
    // 3. All other bytes must match the original.
    assertEquals(3, saved[18]);
    saved[18] = original[18];
    assertTrue(java.util.Arrays.equals(original, saved));
    edt(() -> assertTrue(doc[0].confirmClose()));
  }

  @Test
  public void windowsMenuAndCascade() throws Exception {
    edt(() -> {
      main.formatList.setSelectedValue(bmp(), false);
      main.onNew();
      main.onNew();
    });
    edt(() -> {
      List<DocumentFrame> docs = documents();
      DocumentFrame first = docs.get(docs.size() - 2);
      DocumentFrame second = docs.get(docs.size() - 1);

      // The menu is built for the second window. Items 0, 1, 3 and 5 are checked by fixed
      // position, and each open window adds a checkbox item.
      WindowsMenu menu = new WindowsMenu(second);
      assertEquals("Close Window", ((JMenuItem) menu.getMenuComponent(0)).getText());
      assertEquals("Cascade Windows", ((JMenuItem) menu.getMenuComponent(1)).getText());
      assertEquals("Format Definitions Library", ((JMenuItem) menu.getMenuComponent(3)).getText());
      assertEquals("Bring All to Front", ((JMenuItem) menu.getMenuComponent(5)).getText());
      int windowItems = 0;
      for (int i = 0; i < menu.getMenuComponentCount(); i++) {
        if (menu.getMenuComponent(i) instanceof ActionCheckBoxMenuItem) {
          windowItems++;
        }
      }
      assertTrue(windowItems >= 2);

      new CascadeWindowsAction(second).actionPerformed(null);
      Point a = first.getLocation();
      Point b = second.getLocation();
      // Cascading sets the second window 22 pixels right of and below the first.
      assertEquals(22, b.x - a.x);
      assertEquals(22, b.y - a.y);

      // Close Window sends WINDOW_CLOSING; an unmodified document closes without a question.
      ((JMenuItem) menu.getMenuComponent(0)).doClick();
      assertFalse(second.isVisible());
      assertTrue(first.confirmClose());
    });
  }

  @Test(timeout = 60000)
  public void refreshListReloadsTheDefinitionsAndKeepsTheSelection() throws Exception {
    // FC_DEFINITIONS_DIR names src/test/resources/definitions-dir: Alpha, Beta and a broken one.
    JButton refresh = (JButton) TestSupport.get(MainFrame.class, main, "refreshButton");
    List<Object> before = new ArrayList<Object>(DefinitionList.getInstance());
    // Answers each dialog shown during the test by pressing its first button, and records the
    // dialog text in seen.
    TestSupport.Answerer user = new TestSupport.Answerer(TestSupport.press(0));
    try {
      // The first refresh replaces the shipped definitions with those from the test folder.
      edt(() -> refresh.doClick());
      edt(() -> {
        main.formatList.setSelectedIndex(1);
        FileDefinition beta = (FileDefinition) main.formatList.getSelectedValue();
        assertEquals("FC_DEFINITIONS_DIR=" + System.getenv("FC_DEFINITIONS_DIR"), "beta.xml", beta.title);
        refresh.doClick();
        FileDefinition selected = (FileDefinition) main.formatList.getSelectedValue();
        assertEquals("beta.xml", selected.title);
        // Refreshing builds new definition objects, yet the selection follows the title beta.xml
        // to the new one.
        assertNotSame(beta, selected);
        // Only Alpha and Beta are listed; the broken definition does not appear.
        assertEquals(2, main.formatList.getModel().getSize());
      });
      // The window's About... button shows About FileCarver.
      edt(() -> ((JButton) TestSupport.get(MainFrame.class, main, "aboutButton")).doClick());
      // The About dialog was answered by the Answerer, which recorded its text.
      assertTrue(user.seen.toString(), user.seen.contains("About FileCarver: "));
    } finally {
      user.finish();
      // The other tests use the shipped definitions.
      edt(() -> {
        // Puts back both the shared list and the window's list model, then selects the first entry
        // as at startup.
        DefinitionList.getInstance().clear();
        DefinitionList.getInstance().addAll(before);
        DefaultListModel model = (DefaultListModel) main.formatList.getModel();
        model.clear();
        for (Object definition : before) {
          model.addElement(definition);
        }
        main.formatList.setSelectedIndex(0);
      });
    }
  }
}
