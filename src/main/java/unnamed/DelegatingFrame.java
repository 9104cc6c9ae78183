/*
 * Forwards this frame's undo, redo and find actions, its menu bar and its owner window to the
 * DocumentFrame reached through owner.owner.frame, and uses the AppFrame versions when no such
 * frame can be reached. Every forwarder checks owner for null before following the chain, so the
 * overrides work even before the constructor has assigned it. Closing just hides and disposes the
 * frame.
 */
package unnamed;

import java.awt.Window;

import javax.swing.Action;
import javax.swing.JMenuBar;

final class DelegatingFrame extends AppFrame {

    private EditFieldsButton owner;

    DelegatingFrame(EditFieldsButton owner, String title) {
        super(title);
        this.owner = owner;
        // The base constructor ran before owner was set, so the document's menu bar is installed now.
        if (System.getProperty("mrj.version") == null) {
            setJMenuBar(createMenuBar(this));
        }
    }

    @Override
    public final Action getUndoAction() {
        // The document frame is null while the base constructor runs; the superclass action is the fallback.
        DocumentFrame frame = (this.owner != null) ? this.owner.owner.frame : null;
        return (frame != null) ? frame.getUndoAction() : super.getUndoAction();
    }

    @Override
    public final Action getRedoAction() {
        DocumentFrame frame = (this.owner != null) ? this.owner.owner.frame : null;
        return (frame != null) ? frame.getRedoAction() : super.getRedoAction();
    }

    @Override
    public final Action getFindAction() {
        DocumentFrame frame = (this.owner != null) ? this.owner.owner.frame : null;
        return (frame != null) ? frame.getFindAction() : super.getFindAction();
    }

    @Override
    public final Action getFindNextAction() {
        DocumentFrame frame = (this.owner != null) ? this.owner.owner.frame : null;
        return (frame != null) ? frame.getFindNextAction() : super.getFindNextAction();
    }

    @Override
    public final Action getFindPreviousAction() {
        DocumentFrame frame = (this.owner != null) ? this.owner.owner.frame : null;
        return (frame != null) ? frame.getFindPreviousAction() : super.getFindPreviousAction();
    }

    @Override
    public final Action getUseSelectionForFindAction() {
        DocumentFrame frame = (this.owner != null) ? this.owner.owner.frame : null;
        return (frame != null) ? frame.getUseSelectionForFindAction() : super.getUseSelectionForFindAction();
    }

    @Override
    public final boolean confirmClose() {
        // Closing is never refused: the frame is hidden and released, and true is returned.
        super.setVisible(false);
        super.dispose();
        return true;
    }

    @Override
    public final boolean isListedInWindowMenu() {
        // Always listed in the Windows menu.
        return true;
    }

    @Override
    protected final JMenuBar createMenuBar(AppFrame window) {
        DocumentFrame frame = (this.owner != null) ? this.owner.owner.frame : null;
        // Unlike the action getters, there is no superclass fallback, so setJMenuBar receives null
        // when no document frame is reachable.
        return (frame != null) ? frame.createMenuBar(window) : null;
    }

    @Override
    public final Window getOwner() {
        // The document frame is reported as the owning Window, or null while owner is unset or the
        // chain ends in null.
        return (this.owner != null) ? this.owner.owner.frame : null;
    }
}
