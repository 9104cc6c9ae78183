package unnamed;

/**
 * Reads the undo history when run, not when created, so edits made in between count.
 */
final class MarkSavedIfUnchangedTask implements Runnable {

    private DocumentFrame target;

    MarkSavedIfUnchangedTask(DocumentFrame target) {
        this.target = target;
    }

    @Override
    public final void run() {
        ChainedUndoManager undoManager = this.target.getUndoManager();
        // The title goes back to saved while the undo history holds no significant edit.
        if (!undoManager.hasSignificantEdit()) {
            target.markSaved(false);
        }
    }
}
