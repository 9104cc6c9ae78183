package unnamed;

import java.awt.Dimension;

/**
 * Keeps only the window; the size constraint is applied each time run is called.
 */
final class MinimumSizeInstaller implements Runnable {

    private DocumentFrame window;

    MinimumSizeInstaller(DocumentFrame window) {
        this.window = window;
    }

    @Override
    public final void run() {
        // With null, the window's own minimum size is enforced; this runs as a Runnable, so it can
        // be queued.
        GuiUtils.keepSizeOnResize(this.window, (Dimension) null);
    }
}
