package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * Editor of a field group: its child views stacked (mode 0) or side by side (mode 1), in a
 * collapsible section (2 open, 3 collapsed), or in a window opened from a button (4).
 */
public class GroupEditor extends EditorPanel implements ListElementListener {

    /**
     * Any value other than 1 to 4 stacks the views as mode 0 does; only mode 0 adds a title
     * border.
     */
    int mode;
    FieldGroup group;
    CollapsibleSection section;
    ActionListener listener;

    public GroupEditor(DocumentFrame frame, FieldGroup group, int mode) {
        super(frame, group);
        this.group = group;
        this.mode = mode;
        String name = group.getName();
        // Modes 2 and 3 put the rows in a new panel inside the section, and the editor itself
        // holds only the section. Mode 2 starts open.
        if (mode == 2 || mode == 3) {
            panel = new JPanel();
            section = new GroupSection(this, name == null ? "" : name, mode == 2);
            section.content.add(panel);
            setLayout(new BorderLayout());
            add(section, BorderLayout.CENTER);
        } else if (mode == 4) {
            // The fields live in a panel that the button moves into its own window.
            panel = new JPanel();
            EditFieldsButton button = new EditFieldsButton(this, group, panel);
            listener = button;
            setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
            add(button);
        } else if (mode == 0 && name != null) {
            setBorder(BorderFactory.createTitledBorder(name));
        }
        // panel is this editor unless a mode above replaced it, so the layout goes on whichever
        // component holds the rows.
        panel.setLayout(new BoxLayout(panel, mode == 1 ? BoxLayout.X_AXIS : BoxLayout.Y_AXIS));
        // Mode 1 adds the child views directly, without the label alignment that addViews does.
        if (mode == 1) {
            for (int i = 0; i < group.getChildCount(); i++)
                frame.getView().addViewTo(panel, group.getChild(i));
        } else {
            addViews(panel, group);
        }
    }

    /**
     * Adds the views of the group's children to the panel and lines up their labels.
     */
    void addViews(JPanel p, FieldGroup g) {
        ControlPanel view = frame.getView();
        for (int i = 0; i < g.getChildCount(); i++)
            view.addViewTo(p, g.getChild(i));
        // PanelArranger is built only for its effect on the panel; no reference is kept here.
        new PanelArranger(p, g);
    }

    /**
     * A window is resized to follow its content unless the content sits in a scroll pane.
     */
    static boolean shouldResizeWindow(Component c) {
        return SwingUtilities.getAncestorOfClass(JViewport.class, c) == null;
    }

    /** Only rows that are shown change the window's height. */
    boolean mustResizeWindow() {
        return panel.isShowing() && shouldResizeWindow(panel);
    }

    @Override
    protected void showValue(DataNode node, FieldAudience audience) {
        // Deferred with invokeLater even on the event thread, so the refresh runs after the
        // current event finishes.
        SwingUtilities.invokeLater(new PanelRefresher(this));
    }

    /** A value below the group changed; the rows stay as they are, the title follows the group's name (a computed row name). */
    public void onValueChanged(FieldAudience audience) {
        // Only a titled border, from mode 0 with a name, has a title to update. The audience is
        // unused, so null is allowed.
        if (getBorder() instanceof TitledBorder) {
            ((TitledBorder) getBorder()).setTitle(group.getName());
            repaint();
        }
    }

    /** Shown again, as a list's selected row: once the insert or removal under way has renamed the rows, the title follows. */
    @Override
    public void addNotify() {
        super.addNotify();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                onValueChanged(null);
            }
        });
    }

    /** A child became valid or invalid: its row is added or removed. */
    public void onChildValidityChanged() {
        SwingUtilities.invokeLater(new PanelRefresher(this));
    }
}
