/*
 * Tests the recent-files list with user.home pointed at a fresh temporary directory for each test,
 * so RecentFileStore writes its JSON store there and not in the real home. Each test adds entries
 * through addRecentFile, then reads them back with loadRecentFiles or through a new RecentMenu
 * built from the same store.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedList;

import javax.swing.JMenuItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The Open Recent list (J13): JSON storage under the user's home, newest first, Clear Menu.
 */
public class RecentFilesTest {
  /**
   * Kept so tearDown can restore it for any later test in the same JVM.
   */
  private String oldHome;
  private File home;

  @Before
  public void setUp() throws Exception {
    oldHome = System.getProperty("user.home");
    home = Files.createTempDirectory("fc-home").toFile();
    // Set before any store call; every test expects the store file under this directory.
    System.setProperty("user.home", home.getPath());
  }

  @After
  public void tearDown() {
    System.setProperty("user.home", oldHome);
  }

  /**
   * The location the tests expect the store at; its existence is checked after adding and after
   * clearing.
   */
  private File store() {
    return new File(home, ".filecarver/com.examplecorp.FileCarver.RecentDocs.json");
  }

  /**
   * Only the title is set; the loaded entry reports it as its kind.
   */
  private static FileDefinition definition(String title) {
    FileDefinition def = new FileDefinition();
    def.setTitle(title);
    return def;
  }

  @Test
  public void newestFirstWithoutDuplicates() throws Exception {
    File a = File.createTempFile("fc-a", ".bin", home);
    File b = File.createTempFile("fc-b", ".bin", home);
    RecentFileStore.addRecentFile(a, definition("one.xml"));
    RecentFileStore.addRecentFile(b, definition("two.xml"));
    // Adding a again moves it to the front rather than adding a second entry, giving [a, b].
    RecentFileStore.addRecentFile(a, definition("one.xml"));
    assertTrue(store().isFile());

    LinkedList list = RecentFileStore.loadRecentFiles();
    assertEquals(2, list.size());
    assertEquals(a.getCanonicalPath(), ((RecentFile) list.get(0)).path);
    assertEquals("one.xml", ((RecentFile) list.get(0)).kind);
    assertEquals(b.getCanonicalPath(), ((RecentFile) list.get(1)).path);

    // A file that no longer exists is left out.
    assertTrue(b.delete());
    assertEquals(1, RecentFileStore.loadRecentFiles().size());
  }

  @Test
  public void keepsTenEntries() throws Exception {
    // Twelve distinct files against a limit of ten, so the two oldest are dropped.
    for (int i = 0; i < 12; i++) {
      RecentFileStore.addRecentFile(File.createTempFile("fc" + i, ".bin", home), definition("d.xml"));
    }
    assertEquals(10, RecentFileStore.loadRecentFiles().size());
  }

  @Test
  public void malformedStoreGivesEmptyList() throws Exception {
    store().getParentFile().mkdirs();
    Files.write(store().toPath(), "not json".getBytes("UTF-8"));
    assertEquals(0, RecentFileStore.loadRecentFiles().size());
  }

  @Test
  public void menuListsFilesAndClears() throws Exception {
    File a = File.createTempFile("fc-menu", ".bin", home);
    RecentFileStore.addRecentFile(a, definition("one.xml"));

    RecentMenu menu = new RecentMenu();
    assertEquals("Open Recent", menu.getText());
    // one file, a separator, Clear Menu
    assertEquals(3, menu.getMenuComponentCount());
    assertEquals(a.getName(), ((JMenuItem) menu.getMenuComponent(0)).getText());
    JMenuItem clear = (JMenuItem) menu.getMenuComponent(2);
    assertEquals("Clear Menu", clear.getText());
    assertTrue(clear.isEnabled());

    // Clearing deletes the store file and leaves two components, the second a disabled item.
    clear.doClick();
    assertFalse(store().exists());
    assertEquals(2, menu.getMenuComponentCount());
    assertFalse(((JMenuItem) menu.getMenuComponent(1)).isEnabled());
  }
}
