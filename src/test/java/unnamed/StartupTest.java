package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static unnamed.TestSupport.find;
import static unnamed.TestSupport.press;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JList;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.TestSupport.Answerer;

/**
 * Start-up as FileCarver runs it (J1, J2): the definitions folder named by FC_DEFINITIONS_DIR
 * (src/test/resources/definitions-dir, set by the build) with its Parse Errors dialog, and
 * "-d definition data-file". Runs under Xvfb; a helper thread answers every dialog (a missing
 * xml_schema.xsd next to the classes only brings a warning).
 */
public class StartupTest {

  @BeforeClass
  public static void keepRunning() throws Exception {
    TestSupport.keepRunning();
  }

  @Test(timeout = 60000)
  public void definitionsFolderIsLoadedAndABrokenDefinitionReported() throws Exception {
    List<Object> reported = new ArrayList<>();
    // The Parse Errors dialog lists the failing files in a JList. They are copied out before the
    // first button is pressed.
    Answerer user = new Answerer((dialog, pane) -> {
      JList list = find(dialog, JList.class);
      for (int i = 0; list != null && i < list.getModel().getSize(); i++) {
        reported.add(list.getModel().getElementAt(i));
      }
      return press(0).answer(dialog, pane);
    });
    List<String> titles = new ArrayList<>();
    // A runtime that gives its version as a bare major number still reads the variable.
    String version = System.getProperty("java.version");
    // The override is restored in finally, so later tests see the real version string.
    System.setProperty("java.version", "17");
    try {
      for (Object definition : FileCarver.loadDefinitions(null)) {
        titles.add(((FileDefinition) definition).title);
      }
    } finally {
      System.setProperty("java.version", version);
      // finish runs in finally, so the answering thread stops even when loading throws.
      user.finish();
    }
    Collections.sort(titles);
    // The message shows the variable, so a run without the folder set is easy to recognise.
    assertEquals("FC_DEFINITIONS_DIR=" + System.getenv("FC_DEFINITIONS_DIR"), Arrays.asList("alpha.xml", "beta.xml"), titles);
    assertTrue(user.seen.toString(), user.seen.contains("Parse Errors: FormatErrorPanel"));
    // Only broken.xml is reported. The two good files load.
    assertEquals(Arrays.asList("broken.xml"), reported);
  }

  @Test(timeout = 60000)
  public void dashDOpensTheDataFileWithTheDefinition() throws Exception {
    File data = new File(Files.createTempDirectory("fc-start").toFile(), "start.bmp");
    // The test works on a copy, so the sample is never changed. The name start.bmp is what the
    // window title is matched on.
    Files.copy(new File("src/main/app/examples/sample.bmp").toPath(), data.toPath());
    // main sets the look and feel and the dialog style, and registers the definition: all put back after.
    String home = System.getProperty("user.home");
    LookAndFeel lookAndFeel = UIManager.getLookAndFeel();
    boolean nativeDialogs = GuiUtils.nativeDialogs;
    boolean swingChooser = GuiUtils.useSwingChooser;
    // This is a copy, not the live list, because main registers the bmp definition in the shared
    // instance.
    List<Object> definitions = new ArrayList<Object>(DefinitionList.getInstance());
    // A fresh home keeps main's recent-file entry out of the real home.
    System.setProperty("user.home", Files.createTempDirectory("fc-home").toString());
    Answerer user = new Answerer(press(0));
    DocumentFrame opened = null;
    try {
      FileCarver.main(new String[] {"-d", "src/main/app/definitions/bmp.xml", data.getPath()});
      // Lets the window that main queued come up before the frames are searched.
      TestSupport.flush();
      for (Frame f : Frame.getFrames()) {
        if (f instanceof DocumentFrame && f.isShowing() && "start.bmp - FileCarver".equals(f.getTitle())) {
          opened = (DocumentFrame) f;
        }
      }
      assertNotNull(user.seen.toString(), opened);
      // "BM" is the bitmap signature, so the file was read with the bmp definition.
      assertEquals("BM", ((FieldGroup) opened.getModel().getChild(0)).findByPath("bfType", null).toString());
    } finally {
      user.finish();
      if (opened != null) {
        TestSupport.close(opened);
      }
      // The shared instance is refilled in place, so other holders of it see the list as it was.
      DefinitionList.getInstance().clear();
      DefinitionList.getInstance().addAll(definitions);
      GuiUtils.nativeDialogs = nativeDialogs;
      GuiUtils.useSwingChooser = swingChooser;
      UIManager.setLookAndFeel(lookAndFeel);
      System.setProperty("user.home", home);
    }
  }
}
