package unnamed;

final class DialogCloser implements Runnable {

    private DocumentFrame target;

    DialogCloser(DocumentFrame target) {
        this.target = target;
    }

    @Override
    public final void run() {
        UndoManager undoManager = this.target.getUndoManager();
        // The frame is only marked unsaved when the undo history is not clean.
        if (!undoManager.isClean()) {
            target.markSaved(false);
        }
    }
}
