package unnamed;

import java.awt.Dimension;
import java.awt.Window;

import javax.swing.event.UndoableEditEvent;

/**
 * Show/hide toggle for a field display control. Expanding and collapsing are
 * recorded as undoable edits, and the enclosing window is resized or repainted.
 */
final class GroupSection extends CollapsibleSection {

    /**
     * May be null; every method checks it, and its group and frame, before use.
     */
    private GroupEditor owner;

    public GroupSection(GroupEditor owner, String text, boolean defaultVal) {
        super(text, defaultVal);
        this.owner = owner;
    }

    /**
     * Tells the owner's frame that focus was lost, if there is a frame.
     */
    private void notifyView()
    {
        if (owner != null && owner.frame != null) {
                owner.frame.sendFocusLost();
        }
    }

    @Override
    public final boolean activate() {
        // Sent before the toggle runs, so the frame hears of it even when the toggle fails.
        notifyView();

        // delegate to the inherited method to do the actual work; if it succeeded,
        // add the change to the undo stack.
        boolean activated;
        // An undo entry is recorded only when the toggle succeeded, the owner has a group and
        // frame, and the frame's isReplayingEdit is false.
        if ((activated = super.activate()) && owner != null && owner.group != null &&
                owner.frame != null && !owner.frame.isReplayingEdit()) {
            // Mode 0 records this direction of the toggle; deactivate records mode 1 for the opposite
            // direction.
            ToggleEdit edit = new ToggleEdit(owner.frame, owner.group.getPath(), 0);
            owner.frame.undoableEditHappened(new UndoableEditEvent(this, edit));
        }
        return activated;
    }

    @Override
    public final boolean deactivate() {
        notifyView();

        // delegate to the inherited method to do the actual work; if it succeeded,
        // add the change to the undo stack.
        boolean deactivated;
        if ((deactivated = super.deactivate()) && owner != null && owner.group != null &&
                owner.frame != null && !owner.frame.isReplayingEdit())
        {
            // Same guard as activate, so replaying an edit never records a new one.
            ToggleEdit edit = new ToggleEdit(owner.frame, owner.group.getPath(), 1);
            owner.frame.undoableEditHappened(new UndoableEditEvent(this, edit));
        }
        return deactivated;
    }

    @Override
    protected final void lockWindowSize(Window w) {
        // shrink the window by the component's height if resizing is wanted
        if (GroupEditor.shouldResizeWindow(this)) {
            Dimension dim = content.getSize();

            // Shrinking by the component's current height has to happen while it still reports its
            // shown size.
            w.setSize(new Dimension(w.getWidth(), w.getHeight() - dim.height));
        }
        else {
            // Without resizing, a repaint alone shows the change at the current size.
            w.repaint();
        }

        // This runs on both branches, so the size tracking is updated even when only a repaint
        // happened.
        GuiUtils.keepSizeOnResize(w, null);
    }

    @Override
    protected final void unlockWindowSize(Window w) {
        // grow the window by the component's height if resizing is wanted
        if (GroupEditor.shouldResizeWindow(this)) {
            Dimension dim = content.getSize();

            // Mirrors lockWindowSize: a lock then an unlock gives the window back its height, as
            // long as the content's height did not change in between.
            w.setSize(new Dimension(w.getWidth(), w.getHeight() + dim.height));
        }
        else {
            w.repaint();
        }

        // As in lockWindowSize, this runs after either branch.
        GuiUtils.keepSizeOnResize(w, null);
    }
}
