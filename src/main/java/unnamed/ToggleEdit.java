package unnamed;

import javax.swing.undo.CannotRedoException;

/**
 * Undo step that opens or closes the collapsible section of a group editor.
 */
public final class ToggleEdit extends FieldEdit {

	/** 0 when the change activates the field, 1 when it deactivates it. */
	private int direction;

	/**
	 * dir must be 0 or 1; any other value makes both apply and revert throw.
	 */
	public ToggleEdit(DocumentFrame doc, String path, int dir) {
		super(doc, path);
		direction = dir;
	}

	@Override
	public final void applyChange() {
		// (Re)Activate the field
		CollapsibleSection section = ((GroupEditor)getElement()).section;
		// Throws when the field has no section or its state already matches the target, so a stale
		// edit fails instead of toggling twice.
		if (section == null)
			throw new CannotRedoException();
		else if (direction == 0 && !section.isActive()) {
			// The replay flag (isReplayingEdit) is set during the toggle and then cleared, so the section
			// records no new edit; the document's modified state is the frame's, not this flag.
			context.setReplayingEdit(true);
			section.activate();
			context.setReplayingEdit(false);
		}
		else if (direction == 1 && section.isActive()) {
			context.setReplayingEdit(true);
			section.deactivate();
			context.setReplayingEdit(false);
		}
		else
			throw new CannotRedoException();
	}

	@Override
	public final void revertChange() {
		// De/Activate the field
		CollapsibleSection section = ((GroupEditor)getElement()).section;
		// Another exception class is not used here; CannotRedoException is thrown on undo as well.
		if (section == null)
			throw new CannotRedoException();
		else if (direction == 0 && section.isActive()) {
			context.setReplayingEdit(true);
			section.deactivate();
			context.setReplayingEdit(false);
		}
		else if (direction == 1 && !section.isActive()) {
			context.setReplayingEdit(true);
			section.activate();
			context.setReplayingEdit(false);
		}
		else
			throw new CannotRedoException();
	}

	@Override
	public final boolean isPersistent() {
		// Not persistent.
		return false;
	}
}
