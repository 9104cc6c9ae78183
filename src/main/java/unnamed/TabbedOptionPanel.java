/*
 * Editor for a tab group: one tab for each child that the view can edit. Tab changes made by the
 * user are posted to the frame as undoable position edits, which store the field path with the
 * previous and the new index. lastIndex holds the previous selection between change events.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.UndoableEditEvent;

/**
 * Editor of a tab group: one tab per visible child of the group. Switching tabs is undoable.
 */
public final class TabbedOptionPanel extends EditorPanel implements SelectionHolder, ChangeListener {

    private JTabbedPane tabs;
    private int lastIndex;

    public TabbedOptionPanel(DocumentFrame frame, FieldGroup group) {
        super(frame, group);
        tabs = new JTabbedPane();
        ControlPanel view = frame.getView();
        // Children without an editor get no tab, so a tab index need not equal the child index.
        for (int i = 0; i < group.getChildCount(); i++) {
            DataNode child = group.getChild(i);
            EditorPanel editor = view.viewFor(child);
            if (editor != null) {
                tabs.addTab(child.getName(), editor);
            }
        }
        // Taken before the listener is added, so building the tabs records no edit; with no tabs
        // it is -1.
        lastIndex = tabs.getSelectedIndex();
        tabs.addChangeListener(this);
        panel.setLayout(new BorderLayout());
        panel.add(tabs, BorderLayout.CENTER);
    }

    public int getSelectedPosition() {
        return tabs.getSelectedIndex();
    }

    public void setSelectedPosition(int index) {
        tabs.setSelectedIndex(index);
    }

    /**
     * Only the start index is used; a tab cannot show a range.
     */
    public void setSelectedRange(int index, int end) {
        tabs.setSelectedIndex(index);
    }

    public void stateChanged(ChangeEvent e) {
        int index = tabs.getSelectedIndex();
        // No edit is recorded while an undo or redo sets the tab.
        if (frame != null && !frame.isReplayingEdit() && index != lastIndex) {
            // The edit stores the field path and both indices, so undo and redo can find this
            // panel's tabs again.
            PositionUndoableEdit edit = new PositionUndoableEdit(frame, field.getPath(), lastIndex, index);
            frame.undoableEditHappened(new UndoableEditEvent(this, edit));
        }
        // Updated on every change, including a replayed one, so the next user change records its
        // step from the tab actually shown.
        lastIndex = index;
    }

    @Override
    public void detach() {
        // The listener is removed first, so a detached panel posts no more edits.
        tabs.removeChangeListener(this);
        super.detach();
    }

    /**
     * Left empty: the tabs show children, not a value of the group.
     */
    @Override
    protected void showValue(DataNode node, FieldAudience audience) {
    }
}
