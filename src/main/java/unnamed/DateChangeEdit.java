/*
 * Records one date change in a date spinner editor; redo and undo first check that the editor
 * still shows the expected date, then set the other one.
 */
package unnamed;

import java.util.Date;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public final class DateChangeEdit extends FieldEdit {
	private Date oldDate;
	private Date newDate;
	private boolean applied;
	
	public DateChangeEdit(DocumentFrame frame, String name, Date oldDate, Date newDate) {
		super(frame, name);
		this.oldDate = oldDate;
		this.newDate = newDate;
		this.applied = false;
	}
	
	/**
	 * When the stored editor is an OtherComboBox, its inner value editor is returned, so the
	 * DateSpinnerField casts below get the spinner.
	 */
	public final EditorPanel getElement() {
		EditorPanel elem = super.getElement();
		if (elem instanceof OtherComboBox) {
			return (EditorPanel)((OtherComboBox) elem).getValueEditor();
		}
		return elem;
	}
	
	public final void applyChange() {
		DateSpinnerField editor = (DateSpinnerField) getElement();
		// If the editor no longer shows the old date, it has changed since this edit, so redo is
		// refused.
		if (!editor.dateModel.getDate().equals(oldDate))
			throw new CannotRedoException();
		// The replaying flag is raised only for the duration of setDate.
		context.setReplayingEdit(true);
		editor.setDate(newDate);
		context.setReplayingEdit(false);
	}
	
	public final void revertChange() {
		DateSpinnerField editor = (DateSpinnerField) getElement();
		// Undo likewise requires the editor to still show the new date.
		if (!editor.dateModel.getDate().equals(newDate))
			throw new CannotUndoException();
		context.setReplayingEdit(true);
		editor.setDate(oldDate);
		context.setReplayingEdit(false);
	}
	
	/**
	 * The edit is a no-op when both dates are equal.
	 */
	public final boolean isNoOp() { return newDate.equals(oldDate); }
	
	public final boolean isPersistent() { return true; }
	
	 public final String toString() {
		 if (delegate != null && delegate != this) {
			 return delegate.toString();
		 }
		 String s = super.toString();
		 s += "[oldDate=" + oldDate
		 + ", newDate=" + newDate + "]";
		 return s;
	 }
	
}
