package unnamed;

import javax.swing.undo.CannotRedoException;

/**
 * An edit operation on a numeric field within a <code>DocumentFrame</code>
 * instance. This class stores before and after values for a numeric field,
 * allowing operations to be undone and redone by reverting or reapplying
 * the changes to the element controller for the numeric field.
 */
public final class NumberFieldEdit extends FieldEdit {
  /**
   * Constructs a new <code>NumberFieldEdit</code> instance for a change to a
   * specific field within a document.
   *
   * @param document The document to which the change was applied.
   * @param name The "name path" to the field that was changed.
   * @param oldValue The value of the field prior to the edit.
   * @param newValue The value of the field after the edit was carried out.
   */
  public NumberFieldEdit(DocumentFrame document, String name, Number oldValue,
                         Number newValue) {
    super(document, name);
    this.oldValue = oldValue;
    this.newValue = newValue;
  }

  @Override
  public final void applyChange() {
    SpinnerEditor element = (SpinnerEditor) getElement();
    // Number.equals also compares type, so an Integer never equals a Long of the same value.
    if (element.numberModel.getNumber().equals(oldValue)) {
      // The replaying flag is raised around the change and cleared afterwards, as in TextFieldEdit.
      context.setReplayingEdit(true);
      element.setNumber(newValue);
      context.setReplayingEdit(false);
    }
    else {
      throw new CannotRedoException();
    }
  }

  @Override
  public final void revertChange() {
    SpinnerEditor element = (SpinnerEditor) getElement();
    if (element.numberModel.getNumber().equals(newValue)) {
      context.setReplayingEdit(true);
      element.setNumber(oldValue);
      context.setReplayingEdit(false);
    }
    else {
      throw new CannotRedoException();
    }
  }

  @Override
  public final String toString() {
    if (delegate != null && delegate != this) {
      return delegate.toString();
    }
    String text = super.toString();
    text += "[oldValue=" + oldValue + ", newValuet=" + newValue + "]";
    return text;
  }

  @Override
  public final boolean isPersistent() {
    return true;
  }

  private Number oldValue;
  private Number newValue;
}
