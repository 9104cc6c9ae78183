/*
 * Reports a preferred width of at least 150 pixels. After the first paint, it reports its minimum
 * width instead, unless the owning list's AppFrame is packing.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Window;

final class AutoWidthPanel extends BasePanel {

    /**
     * Stays false until the first paint, so any layout done before display uses the superclass
     * preferred width.
     */
    private boolean painted = false;
    private ListPanel owner;

    AutoWidthPanel(ListPanel list) {
        super();
        this.owner = list;
    }

    @Override
    public final void paint(Graphics g) {
        super.paint(g);
        this.painted = true;
    }

    @Override
    public final Dimension getPreferredSize() {
        Dimension dim = super.getPreferredSize();
        if (this.painted) {
            boolean ignore = false;
            Window fr = GuiUtils.getWindowAncestor(this.owner);
            if (fr instanceof AppFrame) {
                AppFrame mf = (AppFrame) fr;
                // While the frame packs, the full superclass preferred width is kept.
                ignore = mf.packing;
            }
            if (!ignore) {
                dim.width = this.getMinimumSize().width;
            }
        }
        // The floor applies in every case; for example, a minimum width of 90 yields 150.
        if (dim.width < 150) {
            dim.width = 150;
        }
        return dim;
    }


}
