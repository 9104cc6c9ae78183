package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Disposes a dialog when it is asked to close, so its Windows menu entry goes away with it.
 */
final class DialogCloseListener extends WindowAdapter {
   /**
    * Disposing, rather than hiding, releases the window's native resources.
    */
   public final void windowClosing(WindowEvent event) {
      event.getWindow().dispose();
   }
}
