/*
 * Groups several undoable edits into one step: redo replays the children in the order they were
 * added, and undo reverts them in reverse order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.UndoableEdit;

public class CompoundEdit extends FieldEdit {
	private List edits = new ArrayList();
	
	public CompoundEdit(DocumentFrame frame, String name) {
		super(frame, name);
	}
	
	public final void add(UndoableEdit edit) {
		edits.add(edit);
	}
	
	protected final void applyChange() {
		for (int i=0; i < edits.size(); ++i) {
			UndoableEdit edit = (UndoableEdit) edits.get(i);
			edit.redo();
		}
	}
	
	protected final void revertChange() {
		// Reverse order means each edit is undone against the state it produced, before the edits
		// it built on are undone.
		for (int i=(edits.size()-1); i >= 0; --i) {
			UndoableEdit edit = (UndoableEdit) edits.get(i);
			edit.undo();
		}
	}
	
	public String toString() {
		if (delegate != null && delegate != this) {
			return delegate.toString();
		}
		
		String str = super.toString();
		str += "[";
		for (int i=0; i < edits.size(); ++i) {
			UndoableEdit edit = (UndoableEdit) edits.get(i);
			str = str + edit.toString();
			if (i != edits.size()-1) {
				str += ",";
			}
		}
		str += "]";
		return str;
	}
	
	/**
	 * The group is persistent if any child FieldEdit is; other edit types never count, and an
	 * empty group gives false.
	 */
	public final boolean isPersistent() {
		for (int i=0; i < edits.size(); ++i) {
			UndoableEdit edit = (UndoableEdit) edits.get(i);
			if (!(edit instanceof FieldEdit)) {
				continue;
			}
			else if (((FieldEdit)edit).isPersistent()) {
				return true;
			}
		}
		return false;
	}
}
