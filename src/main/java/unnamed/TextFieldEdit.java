package unnamed;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * An edit operation on a text field within a <code>DocumentFrame</code> instance.
 * This class stores before and after values for a text field, allowing operations
 * to be undone and redone by reverting or reapplying the changes.
 */
public final class TextFieldEdit extends FieldEdit
{
  /**
   * Constructs a new <code>TextFieldEdit</code> instance for a change to a specific
   * field within a document.
   *
   * @param document The document to which the change was applied.
   * @param name The "name path" to the field that was changed.
   * @param oldText The value of the field prior to the edit.
   * @param newText The value of the field after the edit was carried out.
   */
  public TextFieldEdit(DocumentFrame document, String name, String oldText, String newText)
  {
    super(document, name);
    this.oldText = oldText;
    this.newText = newText;
    onDefinition = false;
  }

  /**
   * Constructs a new <code>TextFieldEdit</code> instance for a change to a specific
   * field within a document. An edit created by this constructor compares and applies
   * its values directly on the field definition rather than on the field's editor.
   *
   * @param document The document to which the change was applied.
   * @param name The "name path" to the field that was changed.
   * @param oldText The value of the field prior to the edit.
   * @param newText The value of the field after the edit was carried out.
   * @param onDefinition Not examined; choosing this constructor enables the mode.
   */
  public TextFieldEdit(DocumentFrame document, String name, String oldText, String newText, boolean onDefinition)
  {
    super(document, name);
    this.oldText = oldText;
    this.newText = newText;
    this.onDefinition = true;
  }

  @Override
  public final EditorPanel getElement()
  {
    EditorPanel view = super.getElement();
    // For a combo box that allows other values, the text editor is the one inside it, so the cast
    // to FieldEditor below holds.
    if (view instanceof OtherComboBox) {
      view = (EditorPanel) ((OtherComboBox) view).getValueEditor();
    }
    return view;
  }

  @Override
  public final void applyChange()
  {
    DataNode field = getDefinition();
    // The second constructor always sets onDefinition to true, so this branch reads and writes the
    // field definition and bypasses the editor.
    if (onDefinition) {
      // A redo only applies when the current value still equals the old text; otherwise the undo
      // history no longer matches the field.
      if (field.isSameValue(field.toString(), oldText)) {
        // The replaying flag is raised around setValue and cleared afterwards, so the change caused by
        // redo leaves the document marked clean.
        context.setReplayingEdit(true);
        field.setValue(newText, new FieldAudience(field));
        context.setReplayingEdit(false);
      }
      else {
        throw new CannotRedoException();
      }
    }
    else {
      FieldEditor element = (FieldEditor) getElement();
      // Equality is tested with the field's own isSameValue, so values that the field treats as
      // equal count as a match.
      if (field.isSameValue(element.getText(), oldText)) {
        context.setReplayingEdit(true);
        element.setValue(newText, new FieldAudience(getDefinition(), element));
        context.setReplayingEdit(false);
      }
      else {
        throw new CannotRedoException();
      }
    }
  }

  @Override
  public final void revertChange()
  {
    DataNode field = getDefinition();
    if (onDefinition) {
      if (field.isSameValue(field.toString(), newText)) {
        context.setReplayingEdit(true);
        field.setValue(oldText, new FieldAudience(field));
        context.setReplayingEdit(false);
      }
      else {
        // The definition revert path throws CannotRedoException, while the editor path throws
        // CannotUndoException; undo() in FieldEdit passes either kind through.
        throw new CannotRedoException();
      }
    }
    else {
      FieldEditor element = (FieldEditor) getElement();
      if (field.isSameValue(element.getText(), newText)) {
        context.setReplayingEdit(true);
        element.setValue(oldText, new FieldAudience(getDefinition(), element));
        context.setReplayingEdit(false);
      }
      else {
        throw new CannotUndoException();
      }
    }
  }

  @Override
  public final boolean isNoOp()
  {
    // This throws if newText is null.
    return newText.equals(oldText);
  }

  @Override
  public final String toString()
  {
    // Once another edit is the delegate, this edit describes itself through that delegate.
    if (delegate != null && delegate != this) {
      return delegate.toString();
    }
    String text = super.toString();
    text += "[oldText=" + oldText + ", newText=" + newText + "]";
    return text;
  }

  @Override
  public final boolean isPersistent()
  {
    return true;
  }

  private String oldText;
  private String newText;
  private boolean onDefinition;
}
