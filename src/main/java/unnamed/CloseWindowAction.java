/*
 * Action labelled Close Window that dispatches a WINDOW_CLOSING event to its window, so that
 * window's usual close handling runs.
 */
package unnamed;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;

public final class CloseWindowAction extends AbstractAction {
    private Window window;

    public CloseWindowAction(Window w) {
        window = w;
        putValue(NAME, "Close Window");
    }

    public final void actionPerformed(ActionEvent event) {
        window.dispatchEvent(new WindowEvent(window,WindowEvent.WINDOW_CLOSING));
    }
}
