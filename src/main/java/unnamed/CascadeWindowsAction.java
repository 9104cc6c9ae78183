package unnamed;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

/**
 * Lays the visible windows out diagonally from the top left of the screen, 22 pixels apart, and
 * raises them in that order; the window owning the menu ends up on top.
 */
final class CascadeWindowsAction extends AbstractAction {
    private Window window;

    CascadeWindowsAction(Window window) {
        this.window = window;
        putValue(NAME, "Cascade Windows");
        // The mnemonic is set only when the mrj.version property is absent.
        if (System.getProperty("mrj.version") == null) {
            putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_A));
        }
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        Rectangle bounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        Point point = new Point(bounds.x + 22, bounds.y + 22);
        // Iterates over a copy, so changes to WindowManager.windows during the loop do not disturb
        // it.
        for (Window w : (List<Window>) new ArrayList(WindowManager.windows)) {
            // Skipped windows do not advance the offset.
            if (w == WindowManager.hiddenWindow || !w.isVisible()) {
                continue;
            }
            // A window that would reach past the screen starts again at the top or left.
            if (point.y + w.getHeight() > bounds.y + bounds.height) {
                point.y = bounds.y + 22;
            }
            if (point.x + w.getWidth() > bounds.x + bounds.width) {
                point.x = bounds.x + 22;
            }
            w.setLocation(point.x, point.y);
            GuiUtils.bringToFront(w);
            // Each window sits 22 pixels right of and below the previous one: the first at the
            // screen's corner plus 22, the second plus 44.
            point.translate(22, 22);
        }
        if (window != null && window != WindowManager.hiddenWindow && window.isVisible()) {
            GuiUtils.bringToFront(window);
        }
    }
}
