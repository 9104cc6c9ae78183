package unnamed;

import java.awt.Dimension;
import java.awt.Window;

final class WindowCenterer implements Runnable {

    private DocumentFrame window;

    WindowCenterer(DocumentFrame window) {
        this.window = window;
    }

    @Override
    public final void run() {
        // Passing null leaves the choice of size to GuiUtils; this runs as a Runnable, so it can
        // be queued.
        GuiUtils.keepSizeOnResize((Window) this.window, (Dimension) null);
    }
}
