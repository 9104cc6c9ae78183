package unnamed;

import javax.swing.undo.CannotRedoException;

/**
 * Change with which undo/redo activated/deactivated a skipped field.
 */
public final class ToggleEdit extends FieldEdit {

	/** 0 when the change activates the field, 1 when it deactivates it. */
	private int direction;

	/**
	 * dir must be 0 or 1; any other value makes both apply and revert throw.
	 */
	public ToggleEdit(DocumentFrame doc, String label, int dir) {
		super(doc, label);
		direction = dir;
	}

	@Override
	public final void applyChange() {
		// (Re)Activate the field
		CollapsibleSection handler = ((GroupEditor)getElement()).handler;
		// Throws when the field has no handler or its state already matches the target, so a stale
		// edit fails instead of toggling twice.
		if (handler == null)
			throw new CannotRedoException();
		else if (direction == 0 && !handler.isActive()) {
			// The replay flag (isReplayingEdit) is set during the toggle and then cleared, so the handler
			// records no new edit; the document's modified state is the frame's, not this flag.
			context.setReplayingEdit(true);
			handler.activate();
			context.setReplayingEdit(false);
		}
		else if (direction == 1 && handler.isActive()) {
			context.setReplayingEdit(true);
			handler.deactivate();
			context.setReplayingEdit(false);
		}
		else
			throw new CannotRedoException();
	}

	@Override
	public final void revertChange() {
		// De/Activate the field
		CollapsibleSection handler = ((GroupEditor)getElement()).handler;
		// Another exception class is not used here; CannotRedoException is thrown on undo as well.
		if (handler == null)
			throw new CannotRedoException();
		else if (direction == 0 && handler.isActive()) {
			context.setReplayingEdit(true);
			handler.deactivate();
			context.setReplayingEdit(false);
		}
		else if (direction == 1 && !handler.isActive()) {
			context.setReplayingEdit(true);
			handler.activate();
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
