package unnamed;

import java.awt.Dimension;

/** Refreshes the size of the owner's dialog. */
final class WindowRefresher implements Runnable {

    private EditFieldsButton owner;

    /** Creates a new instance of WindowRefresher */
    WindowRefresher(EditFieldsButton owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        GuiUtils.keepSizeOnResize(owner.dialog, (Dimension) null);
    }
}
// EOF
