/*
 * Runnable that calls pack on a window, sizing it to its components' preferred sizes.
 */
package unnamed;

import java.awt.Window;

final class WindowPacker implements Runnable {
    private Window window;

    WindowPacker(ListPanel owner, Window window) {
        this.window = window;
    }

    @Override
    public final void run() {
        this.window.pack();
    }
}
