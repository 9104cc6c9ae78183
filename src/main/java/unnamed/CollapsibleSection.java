package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Collapsible section: an optional header with a disclosure arrow and a title, above a content panel
 * that is shown while the section is active.
 */
class CollapsibleSection extends JPanel {

    protected final JPanel content;
    private final NavArrowButton arrow;
    private boolean active;

    public CollapsibleSection(String text, boolean active) {
        super(new BorderLayout());
        this.active = active;
        // The arrow is a mouse listener; the title also gets it, so clicks on the title reach the
        // arrow too.
        this.arrow = new NavArrowButton(this);
        this.content = new JPanel(new BorderLayout());
        // Without a title there is no header; the section is then opened and closed by its owner.
        if (text != null) {
            // Left-aligned, 2 pixels between arrow and title, no vertical gap.
            JPanel header = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
            JLabel title = new JLabel(text);
            title.addMouseListener(arrow);
            header.add(arrow);
            header.add(title);
            add(header, BorderLayout.NORTH);
        }
        add(content, BorderLayout.CENTER);
        // The arrow points south while open and east while closed.
        arrow.setDirection(active ? SwingConstants.SOUTH : SwingConstants.EAST);
        // The content's visibility follows the initial state.
        content.setVisible(active);
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Shows the content. Returns false if it was already shown.
     */
    public boolean activate() {
        // A repeated call changes nothing and runs no hook.
        if (active)
            return false;
        active = true;
        content.setVisible(true);
        // Content that was never laid out (a section that starts closed) gets its preferred size,
        // so the window can grow by its height.
        if (content.getHeight() == 0)
            content.setSize(content.getPreferredSize());
        arrow.setDirection(SwingConstants.SOUTH);
        revalidate();
        Window w = SwingUtilities.getWindowAncestor(this);
        // Runs after revalidate is requested, with the content already visible.
        if (w != null)
            unlockWindowSize(w);
        return true;
    }

    /**
     * Hides the content. Returns false if it was already hidden.
     */
    public boolean deactivate() {
        // A repeated call changes nothing and runs no hook.
        if (!active)
            return false;
        active = false;
        content.setVisible(false);
        arrow.setDirection(SwingConstants.EAST);
        // The window is adjusted before the layout is redone, so the content still has its shown size.
        Window w = SwingUtilities.getWindowAncestor(this);
        if (w != null)
            lockWindowSize(w);
        revalidate();
        return true;
    }

    /** Called after the content was hidden. */
    protected void lockWindowSize(Window w) {
    }

    /** Called after the content was shown. */
    protected void unlockWindowSize(Window w) {
    }
}
