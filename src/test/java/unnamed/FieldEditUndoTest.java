/*
 * Checks undo and redo of spinner edits on the fields of edits.xml. Each test opens the form in a
 * DocumentFrame, changes a SpinnerEditor's number model on the event thread, and then drives the
 * frame's UndoManager. The values are checked on the data node, and after undo also on the
 * spinner, so both the node and the editor are shown to follow the replay.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.TestSupport.edt;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.TestSupport.Step;

/**
 * Undo and redo of the spinner (NumberFieldEdit) edits (J7, J9): each edit finds its field again
 * by path and replays without recording a new edit. Runs under Xvfb.
 */
public class FieldEditUndoTest {

   private FileDocument doc;
   private DocumentFrame frame;

   @BeforeClass
   public static void keepRunning() throws Exception {
      TestSupport.keepRunning();
   }

   @Before
   public void openForm() throws Exception {
      // A new form is opened for every test, so the undo history starts empty each time.
      frame = TestSupport.open("src/test/resources/definitions-c/edits.xml");
      doc = frame.getModel();
   }

   @After
   public void closeForm() throws Exception {
      if (frame != null)
         TestSupport.close(frame);
   }

   private void undo() throws Exception {
      edt(new Step() { public void run() { frame.getUndoManager().undo(); } });
   }

   private void redo() throws Exception {
      edt(new Step() { public void run() { frame.getUndoManager().redo(); } });
   }

   @Test
   public void spinnerChangeIsUndoneAndRedone() throws Exception {
      final DataNode level = doc.getChild(0);
      final SpinnerEditor ed = (SpinnerEditor) frame.getView().findView(level);
      assertNotNull(ed);
      // One step up from 5 stores 6 in the node and records an undoable edit.
      edt(new Step() { public void run() { ed.numberModel.setValue(ed.numberModel.getNextValue()); } });
      assertEquals("6", level.toString());
      assertTrue(frame.getUndoManager().canUndo());

      undo();
      assertEquals("5", level.toString());
      assertEquals("5", ed.numberModel.getNumber().toString());
      // the replay itself recorded nothing
      assertTrue(frame.getUndoManager().canRedo());

      redo();
      assertEquals("6", level.toString());
      // an edit whose old value the field no longer holds refuses to apply
      final NumberFieldEdit stale = new NumberFieldEdit(frame, level.getPath(), 2L, 3L);
      // getDefinition finds the node again by the path given to the constructor.
      assertSame(level, stale.getDefinition());
      try {
         // Redo compares the field's current value with the edit's old value and throws
         // CannotRedoException when they differ.
         stale.redo();
         fail("the field no longer holds the edit's old value");
      } catch (javax.swing.undo.CannotRedoException expected) {
      }
   }

   @Test
   public void unsignedLongSpinnerStepsAndUndoes() throws Exception {
      final DataNode big = doc.getChild(2);
      final SpinnerEditor ed = (SpinnerEditor) frame.getView().findView(big);
      // Child 2 is an unsigned long field; it must step from 5 to 6 and undo back like the signed
      // field.
      edt(new Step() { public void run() { ed.numberModel.setValue(ed.numberModel.getNextValue()); } });
      assertEquals("6", big.toString());
      undo();
      assertEquals("5", big.toString());
   }

   @Test
   public void spinnerStopsAtItsTypesLimit() throws Exception {
      final SpinnerEditor ed = (SpinnerEditor) frame.getView().findView(doc.getChild(3));
      // With no next value and 126 as the previous, the field holds 127, the top of its byte type,
      // so the arrow up has nowhere to go.
      assertNull(ed.numberModel.getNextValue());
      assertEquals(Byte.valueOf((byte) 126), ed.numberModel.getPreviousValue());
   }
}
