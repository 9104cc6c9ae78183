package unnamed;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.io.File;
import java.util.HashMap;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Undo and redo of the spinner (NumberFieldEdit) and hex (ByteArrayEdit) edits (J7, J8, J9): each
 * edit finds its field again by path and replays without recording a new edit. Runs under Xvfb.
 */
public class FieldEditUndoTest {

   private FileDocument doc;
   private DocumentFrame frame;
   private static JFrame keeper;

   interface Step { void run() throws Exception; }

   private static void edt(final Step step) throws Exception {
      final Throwable[] failure = new Throwable[1];
      SwingUtilities.invokeAndWait(new Runnable() {
         public void run() {
            try { step.run(); } catch (Throwable t) { failure[0] = t; }
         }
      });
      for (int i = 0; i < 3; i++)
         SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
      if (failure[0] instanceof Exception) throw (Exception) failure[0];
      if (failure[0] != null) throw (Error) failure[0];
   }

   @BeforeClass
   public static void keepRunning() throws Exception {
      // a counted window, so closing the last document window does not exit
      edt(new Step() { public void run() {
         keeper = new JFrame("keeper");
         keeper.setUndecorated(true);
         keeper.setSize(1, 1);
         keeper.setVisible(true);
         WindowManager.windows.add(keeper);
      } });
   }

   @Before
   public void openForm() throws Exception {
      HashMap errors = new HashMap();
      final FileDefinition def = new XmlDocumentLoader().parseFile(
         new File("src/test/resources/definitions-c/edits.xml"), errors);
      assertTrue("errors: " + errors, errors.isEmpty());
      def.setTitle("edits.xml");
      doc = def.create();
      edt(new Step() { public void run() { DocumentFrame.open(null, def, doc, null); } });
      for (Frame f : Frame.getFrames())
         if (f instanceof DocumentFrame && ((DocumentFrame) f).getModel() == doc)
            frame = (DocumentFrame) f;
      assertNotNull("no document window", frame);
   }

   @After
   public void closeForm() throws Exception {
      if (frame != null)
         edt(new Step() { public void run() { frame.markSaved(true); frame.confirmClose(); } });
   }

   private void undo() throws Exception {
      edt(new Step() { public void run() { frame.getUndoManager().undo(); } });
   }

   private void redo() throws Exception {
      edt(new Step() { public void run() { frame.getUndoManager().redo(); } });
   }

   @Test
   public void spinnerChangeIsUndoneAndRedone() throws Exception {
      final Component2 level = doc.getChild(0);
      final SpinnerEditor ed = (SpinnerEditor) frame.getView().findView(level);
      assertNotNull(ed);
      edt(new Step() { public void run() { ed.model4.setValue(ed.model4.getNextValue()); } });
      assertEquals("6", level.toString());
      assertTrue(frame.getUndoManager().canUndo());

      undo();
      assertEquals("5", level.toString());
      assertEquals("5", ed.model4.getNumber().toString());
      // the replay itself recorded nothing
      assertTrue(frame.getUndoManager().canRedo());

      redo();
      assertEquals("6", level.toString());
      // an edit whose old value the field no longer holds refuses to apply
      final NumberFieldEdit stale = new NumberFieldEdit(frame, level.getPath(), 2L, 3L);
      assertSame(level, stale.getDefinition());
      try {
         stale.redo();
         fail("the field no longer holds the edit's old value");
      } catch (javax.swing.undo.CannotRedoException expected) {
      }
   }

   @Test
   public void hexOverwriteIsUndoneAndRedone() throws Exception {
      final ByteArrayData payload = (ByteArrayData) doc.getChild(1);
      final ByteEditorPanel ed = (ByteEditorPanel) frame.getView().findView(payload);
      assertNotNull(ed);
      assertEquals("01020304", payload.toString());
      edt(new Step() { public void run() {
         ed.document.write(ed.document.cursorAt(1), new byte[] {(byte) 0xAB});
      } });
      assertEquals("01AB0304", payload.toString());

      undo();
      assertEquals("01020304", payload.toString());
      assertEquals(4, ed.document.size);

      redo();
      assertEquals("01AB0304", payload.toString());
   }

   @Test
   public void editNamesAreResolvedThroughTheDocument() throws Exception {
      Component2 payload = doc.getChild(1);
      FieldEdit edit = new ByteArrayEdit(frame, payload.getPath(), 2, 0, new byte[] {1}, new byte[] {2}, null);
      assertSame(payload, edit.getDefinition());
      assertSame(frame.getView().findView(payload), edit.getElement());
      assertEquals("Undo Edit of Payload", edit.getUndoPresentationName());
      try {
         new ByteArrayEdit(frame, "//7", 2, 0, null, null, null);
         fail("a path that names no field is refused");
      } catch (IllegalArgumentException expected) {
      }
   }
}
