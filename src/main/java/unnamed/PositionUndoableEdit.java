package unnamed;

import javax.swing.undo.CannotRedoException;

/**
 * Undoable change of an element's count, or of a range when the two ends differ.
 */
public final class PositionUndoableEdit extends FieldEdit {

    private int oldFirst;
    private int oldLast;
    private int newFirst;
    private int newLast;

    /**
     * A single value is stored as a range with equal ends, so applyChange and revertChange call
     * setSelectedPosition.
     */
    public PositionUndoableEdit(DocumentFrame context, String fieldName, int oldPosition, int position) {
        super(context, fieldName);
        this.oldFirst = oldPosition;
        this.oldLast = oldPosition;
        this.newFirst = position;
        this.newLast = position;
    }

    public PositionUndoableEdit(DocumentFrame context, String fieldName, int oldFirst, int oldLast, int newFirst, int newLast) {
        super(context, fieldName);
        this.oldFirst = oldFirst;
        this.oldLast = oldLast;
        this.newFirst = newFirst;
        this.newLast = newLast;
    }

    @Override
    public final void applyChange() {
        SelectionHolder field = (SelectionHolder) this.getElement();
        // Only the first end is checked to see that the element still holds the expected
        // state.
        if (field.getSelectedPosition() == this.oldFirst) {
            // Marks the context as replaying around the change and clears it after, so the change counts
            // as this edit's own work.
            this.context.setReplayingEdit(true);
            if (this.newFirst == this.newLast) {
                field.setSelectedPosition(this.newFirst);
            } else {
                field.setSelectedRange(this.newFirst, this.newLast);
            }
            this.context.setReplayingEdit(false);
        } else {
            throw new CannotRedoException();
        }
    }

    @Override
    public final void revertChange() {
        SelectionHolder field = (SelectionHolder) this.getElement();
        if (field.getSelectedPosition() == this.newFirst) {
            this.context.setReplayingEdit(true);
            if (this.oldFirst == this.oldLast) {
                field.setSelectedPosition(this.oldFirst);
            } else {
                field.setSelectedRange(this.oldFirst, this.oldLast);
            }

            this.context.setReplayingEdit(false);
        } else {
            // Thrown on undo as well; a mismatch means the element was changed outside this edit.
            throw new CannotRedoException();
        }
    }

    @Override
    public final String toString() {
        return super.toString() + "[from=(" + this.oldFirst + "," + this.oldLast + "), to=(" + this.newFirst + "," + this.newLast + ")]";
    }

    @Override
    public final boolean isPersistent() {
        return false;
    }
}
