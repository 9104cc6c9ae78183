package unnamed;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * Scroll pane that asks for room for its whole view plus a vertical scroll bar.
 */
class CompactScrollPane extends JScrollPane {
    CompactScrollPane(Component view) {
        super(view);
        // Replaces the layout set by JScrollPane's constructor; the class comment gives its
        // sizing.
        setLayout(new ScrollBarAwareLayout());
    }
}
