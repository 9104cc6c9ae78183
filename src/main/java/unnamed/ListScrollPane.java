package unnamed;

import java.awt.Component;
import java.awt.Dimension;

/**
 * Overrides the minimum size if the preferred size is below a threshold.
 */
final class ListScrollPane extends CompactScrollPane {
    /**
     * Only the component reaches the superclass; the owner argument is not kept.
     */
    ListScrollPane(ListPanel owner, Component component) {
        super(component);
    }

    @Override
    public final Dimension getMinimumSize() {
        Dimension d = super.getMinimumSize();
        Dimension p = super.getPreferredSize();
        // Narrow content gets its preferred width as minimum; wider content gets at least 160.
        if (p.width < 250) {
            // A preferred width of 200 becomes the minimum even if the superclass minimum was
            // larger.
            d.width = p.width;
        } else if (d.width < 160) {
            d.width = 160;
        }
        return d;
    }
}
