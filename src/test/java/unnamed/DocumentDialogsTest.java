package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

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
    assumeFalse("needs a display (xvfb-run)", GraphicsEnvironment.isHeadless());
    oldHome = System.getProperty("user.home");
    System.setProperty("user.home", Files.createTempDirectory("fc-home").toString());
    for (Object o : SingletonList.getInstance()) {
      if ("bmp.xml".equals(((FileDefinition) o).title)) {
        bmp = (FileDefinition) o;
      }
    }
    if (bmp == null) {
      bmp = new XmlDocumentLoader().parseFile(BMP, new java.util.HashMap());
      bmp.setTitle("bmp.xml");
      SingletonList.getInstance().add(bmp);
      added = true;
    }
    // A visible window, so that closing the last document does not end the program. It stays,
    // since a closed window may report itself after the tests.
    SwingUtilities.invokeAndWait(() -> {
      keeper = new JFrame("keeper");
      keeper.setUndecorated(true);
      keeper.setSize(1, 1);
      keeper.setVisible(true);
      WindowManager.windows.add(keeper);
    });
  }

  @AfterClass
  public static void tearDown() throws Exception {
    if (added) {
      SingletonList.getInstance().remove(bmp);
    }
    if (oldHome != null) {
      System.setProperty("user.home", oldHome);
    }
  }

  /** How one dialog is answered: the value it is given (null closes it). */
  private interface Answer {
    Object answer(JDialog dialog, JOptionPane pane);
  }

  /** Answers each modal dialog that shows up with the next answer and records its title and text. */
  private static final class User extends Thread {
    final List<String> seen = new ArrayList<>();
    private final Answer[] answers;
    private volatile boolean stop;

    User(Answer... answers) {
      this.answers = answers;
      setDaemon(true);
      start();
    }

    public void run() {
      while (!stop) {
        try {
          Thread.sleep(50);
          SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
              if (w instanceof JDialog && ((JDialog) w).isModal() && w.isShowing() && seen.size() < answers.length) {
                JDialog dialog = (JDialog) w;
                JOptionPane pane = find(dialog, JOptionPane.class);
                if (pane == null || pane.getValue() == JOptionPane.UNINITIALIZED_VALUE) {
                  Object message = pane == null ? "" : pane.getMessage();
                  seen.add(dialog.getTitle() + ": " + (message instanceof String ? message : ""));
                  Object value = answers[seen.size() - 1].answer(dialog, pane);
                  if (pane != null) {
                    pane.setValue(value);
                  } else {
                    dialog.setVisible(false);
                  }
                }
              }
            }
          });
        } catch (Exception e) {
          return;
        }
      }
    }

    void finish() throws InterruptedException {
      stop = true;
      join(10000);
    }
  }

  /** Presses the option button with the given index. */
  private static Answer press(int index) {
    return (dialog, pane) -> pane.getOptions()[index];
  }

  private static <T> T find(Container c, Class<T> type) {
    for (Component child : c.getComponents()) {
      if (type.isInstance(child)) {
        return type.cast(child);
      }
      if (child instanceof Container) {
        T found = find((Container) child, type);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  private static List<DocumentFrame> documents() {
    List<DocumentFrame> list = new ArrayList<>();
    for (Frame f : Frame.getFrames()) {
      if (f instanceof DocumentFrame && f.isShowing()) {
        list.add((DocumentFrame) f);
      }
    }
    return list;
  }

  private static DocumentFrame waitForDocument(String title) throws Exception {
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

  /** Lets the events queued by an edit run. */
  private static void flush() throws Exception {
    for (int i = 0; i < 3; i++) {
      SwingUtilities.invokeAndWait(() -> { });
    }
  }

  private static File copyOf(byte[] bytes) throws Exception {
    File file = new File(Files.createTempDirectory("fc-doc").toFile(), "copy.bmp");
    Files.write(file.toPath(), bytes);
    return file;
  }

  private static Component2 signature(DocumentFrame doc) {
    return ((FieldGroup) doc.getModel().getChild(0)).findByPath("bfType", null);
  }

  /** Types into the Signature field and leaves it, which records an undoable edit. */
  private static void type(DocumentFrame doc, String text) {
    TextFieldEditor editor = (TextFieldEditor) doc.getView().findView(signature(doc));
    editor.textField.setText(text);
    editor.textBinding.focusLost(null);
  }

  @Test(timeout = 60000)
  public void fileThatDoesNotFitIsOfferedThenReported() throws Exception {
    File small = copyOf(Arrays.copyOf(Files.readAllBytes(SAMPLE.toPath()), 20));
    int before = documents().size();
    Object[] result = new Object[1];

    // Open anyway: the header cannot be read from 20 bytes.
    User user = new User(press(0));
    SwingUtilities.invokeAndWait(() -> result[0] = MainFrame.openDefinitionFile(null, bmp, small));
    user.finish();
    assertTrue(user.seen.toString(), user.seen.get(0).contains("\"copy.bmp\" is smaller than the minimum"));
    assertNotNull(result[0]);
    assertTrue(result[0].toString(), result[0].toString().startsWith("Error: "));
    assertEquals(before, documents().size());

    // Cancel: nothing is read and nothing is reported.
    user = new User(press(1));
    SwingUtilities.invokeAndWait(() -> result[0] = MainFrame.openDefinitionFile(null, bmp, small));
    user.finish();
    assertEquals(1, user.seen.size());
    assertNull(result[0]);
    assertEquals(before, documents().size());
  }

  @Test(timeout = 60000)
  public void revertAndCloseAskAndKeepTheFile() throws Exception {
    byte[] original = Files.readAllBytes(SAMPLE.toPath());
    File file = copyOf(original);
    SwingUtilities.invokeAndWait(() -> assertNull(MainFrame.openDefinitionFile(keeper, bmp, file)));
    DocumentFrame doc = waitForDocument("copy.bmp - FileCarver");
    String saved = signature(doc).getValue().toString();

    // Revert to Saved: the edit is dropped and the title is clean again.
    User user = new User(press(0));
    SwingUtilities.invokeAndWait(() -> type(doc, "XY"));
    flush();
    SwingUtilities.invokeAndWait(() -> {
      assertEquals("XY", signature(doc).getValue().toString());
      assertEquals("*copy.bmp - FileCarver", doc.getTitle());
      doc.onRevert();
    });
    user.finish();
    assertTrue(user.seen.toString(), user.seen.get(0).contains("revert to the last saved version"));
    SwingUtilities.invokeAndWait(() -> {
      assertEquals(saved, signature(doc).getValue().toString());
      assertEquals("copy.bmp - FileCarver", doc.getTitle());
    });

    // Close: Cancel keeps the window, Don't Save closes it and leaves the file alone.
    user = new User(press(1), press(2));
    SwingUtilities.invokeAndWait(() -> type(doc, "XZ"));
    flush();
    SwingUtilities.invokeAndWait(() -> {
      assertFalse(doc.confirmClose());
      assertTrue(doc.isShowing());
      assertTrue(doc.confirmClose());
      assertFalse(doc.isShowing());
    });
    user.finish();
    assertEquals("Unsaved Changes: There are unsaved changes.\nDo you want to save the file before closing?",
        user.seen.get(0));
    assertEquals(2, user.seen.size());
    assertTrue(Arrays.equals(original, Files.readAllBytes(file.toPath())));
  }

  @Test(timeout = 60000)
  public void recentFileWithAnUnknownFormatAsksForOne() throws Exception {
    File file = copyOf(Files.readAllBytes(SAMPLE.toPath()));
    FileDefinition gone = new FileDefinition();
    gone.setTitle("gone.xml");
    RecentFileStore.addRecentFile(file, gone);
    RecentMenu[] menu = new RecentMenu[1];
    SwingUtilities.invokeAndWait(() -> menu[0] = new RecentMenu());
    User user = new User((dialog, pane) -> {
      find(dialog, JComboBox.class).setSelectedItem(bmp);
      return pane.getOptions()[0];
    });
    SwingUtilities.invokeAndWait(() -> ((RecentFileMenuItem) menu[0].getMenuComponent(0)).doClick());
    DocumentFrame doc = waitForDocument("copy.bmp - FileCarver");
    user.finish();
    assertEquals("Open \"copy.bmp\": ", user.seen.get(0));
    // Opened with the chosen format, which the list now remembers.
    assertEquals("bmp.xml", ((RecentFile) RecentFileStore.loadRecentFiles().getFirst()).kind);
    SwingUtilities.invokeAndWait(() -> assertTrue(doc.confirmClose()));
  }

  @Test(timeout = 60000)
  public void helpDialogsShowTheirText() throws Exception {
    String[] text = new String[2];
    User user = new User((dialog, pane) -> {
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
    assertEquals("Acknowledgements: ", user.seen.get(0));
    assertTrue(text[0], text[0].contains("Rhino"));
    assertEquals("About FileCarver: ", user.seen.get(1));
    assertTrue(text[1], text[1].contains("FileCarver"));
  }
}
