/*
 * Forwards AWT mouse events to a CaretModel. Pointer motion, both dragging and plain moving, goes
 * to handleDrag, while click, press, release, enter and exit events go to handleMouse.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

final class MouseDispatcher implements MouseListener, MouseMotionListener {
    private CaretModel handler;
    MouseDispatcher(CaretModel handler) {
        this.handler = handler;
    }

    public final void mouseClicked(MouseEvent e) {
        this.handler.handleMouse(e);
    }

    public final void mouseDragged(MouseEvent e) {
        this.handler.handleDrag(e);
    }

    public final void mouseEntered(MouseEvent e) {
        this.handler.handleMouse(e);
    }

    public final void mouseExited(MouseEvent e) {
        this.handler.handleMouse(e);
    }

    public final void mouseMoved(MouseEvent e) {
        // Moves with no button held also reach handleDrag, so handleDrag sees every pointer
        // motion.
        this.handler.handleDrag(e);
    }

    public final void mousePressed(MouseEvent e) {
        this.handler.handleMouse(e);
    }

    public final void mouseReleased(MouseEvent e) {
        this.handler.handleMouse(e);
    }

}
