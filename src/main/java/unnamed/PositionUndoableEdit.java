package unnamed;

import javax.swing.undo.CannotRedoException;

/**
 * Undoable change of an element's count, or of a range when the two ends differ.
 */
public final class PositionUndoableEdit extends FieldEdit {

    private int fromX;
    private int fromY;
    private int toX;
    private int toY;

    /**
     * A single value is stored as a range with equal ends, so applyChange and revertChange call
     * setSelectedPosition.
     */
    public PositionUndoableEdit(DocumentFrame context, String fieldName, int oldPosition, int position) {
        super(context, fieldName);
        this.fromX = oldPosition;
        this.fromY = oldPosition;
        this.toX = position;
        this.toY = position;
    }

    public PositionUndoableEdit(DocumentFrame context, String fieldName, int oldPosition1, int oldPosition2, int position1, int position2) {
        super(context, fieldName);
        this.fromX = oldPosition1;
        this.fromY = oldPosition2;
        this.toX = position1;
        this.toY = position2;
    }

    @Override
    public final void applyChange() {
        SelectionHolder field = (SelectionHolder) this.getElement();
        // Only the first coordinate is checked to see that the element still holds the expected
        // state.
        if (field.getSelectedPosition() == this.fromX) {
            // Marks the context as replaying around the change and clears it after, so the change counts
            // as this edit's own work.
            this.context.setReplayingEdit(true);
            if (this.toX == this.toY) {
                field.setSelectedPosition(this.toX);
            } else {
                field.setSelectedRange(this.toX, this.toY);
            }
            this.context.setReplayingEdit(false);
        } else {
            throw new CannotRedoException();
        }
    }

    @Override
    public final void revertChange() {
        SelectionHolder field = (SelectionHolder) this.getElement();
        if (field.getSelectedPosition() == this.toX) {
            this.context.setReplayingEdit(true);
            if (this.fromX == this.fromY) {
                field.setSelectedPosition(this.fromX);
            } else {
                field.setSelectedRange(this.fromX, this.fromY);
            }

            this.context.setReplayingEdit(false);
        } else {
            // Thrown on undo as well; a mismatch means the element was changed outside this edit.
            throw new CannotRedoException();
        }
    }

    @Override
    public final String toString() {
        return super.toString() + "[from=(" + this.fromX + "," + this.fromY + "), to=(" + this.toX + "," + this.toY + ")]";
    }

    @Override
    public final boolean isPersistent() {
        return false;
    }
}
