package unnamed;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

/**
 * An abstract base class for an edit operation on a field within a
 * <code>DocumentFrame</code> instance. Subclasses store before and after
 * values for a field, allowing operations to be undone and redone by
 * reverting or reapplying the changes.
 */
public abstract class FieldEdit implements UndoableEdit {
  /**
   * Constructs a new <code>FieldEdit</code> instance for a specific
   * document and field.
   *
   * @param document The document to which the field edit was to be applied.
   * @param name The "name path" to the field that was modified.
   */
  public FieldEdit(DocumentFrame document, String name) {
    this.context = document;
    this.name = name;
    // The name must resolve to a field when the edit is built; otherwise the constructor throws
    // and no edit exists.
    DataNode field = getDefinition();
    if (field == null) {
      throw new IllegalArgumentException();
    }
    label = field.getName();
    // Undo and redo go to this edit until setDelegate names another one.
    delegate = this;
  }

  public final DataNode getDefinition() {
    // The field is looked up by name on every call, so the edit follows the document model even if
    // the field object is replaced.
    FileDocument doc = context.getModel();
    return doc.findFieldByPath(name);
  }

  public EditorPanel getElement() {
    DataNode field = getDefinition();
    return context.getView().findView(field);
  }

  @Override
  public boolean canRedo() {
    return true;
  }

  @Override
  public boolean canUndo() {
    return true;
  }

  @Override
  public String getPresentationName() {
    return label == null ? "Edit of Field" : "Edit of Field " + label;
  }

  @Override
  public String getRedoPresentationName() {
    return label == null ? "Redo Edit" : "Redo Edit of " + label;
  }

  @Override
  public String getUndoPresentationName() {
    return label == null ? "Undo Edit" : "Undo Edit of " + label;
  }

  @Override
  public boolean isSignificant() {
    return true;
  }

  public final void setDelegate(FieldEdit edit) {
    if (edit == null) {
      throw new NullPointerException();
    }
    delegate = edit;
  }

  @Override
  public final void redo() {
    // Any failure in applyChange is reported as CannotRedoException, because UndoableEdit callers
    // only expect that type.
    try {
      delegate.applyChange();
    }
    catch (Exception e) {
      if (e instanceof CannotRedoException) {
        throw (CannotRedoException) e;
      }
      throw new CannotRedoException();
    }
  }
  
  @Override
  public final void undo() {
    try {
      delegate.revertChange();
      // After a successful revert, the undone flags on this edit and its delegate are both
      // cleared.
      if (undone || delegate.undone) {
        delegate.undone = false;
        undone = false;
      }
    }
    catch (Exception e) {
      if (e instanceof CannotUndoException) {
        throw (CannotUndoException) e;
      }
      // Unexpected exceptions are printed before being wrapped, since the wrapper keeps no cause.
      e.printStackTrace();
      throw new CannotUndoException();
    }
  }

  @Override
  public void die() {
  }

  @Override
  public boolean addEdit(UndoableEdit anEdit) {
    // Returning false from both methods keeps each field edit a separate undo step, never merged
    // with another.
    return false;
  }

  @Override
  public boolean replaceEdit(UndoableEdit anEdit) {
    return false;
  }

  /**
   * Determines whether or not this edit has been undone.
   *
   * @return <code>true</code> if this edit has been undone or <code>false</code>
   *     otherwise.
   */
  public final boolean isUndone() {
    return undone;
  }

  /**
   * Sets the boolean flag indicating whether or not this edit has been undone.
   *
   * @param undone Set to <code>true</code> to indicate that this edit was
   *     undone or <code>false</code> to clear this flag.
   */
  public final void setUndone(boolean undone) {
    this.undone = undone;
  }

  public final String getElementName() {
    return name;
  }

  @Override
  public String toString() {
    return Bits.describe(getClass());
  }

  public final boolean delegateIsNoOp() {
    return delegate.isNoOp();
  }

  /**
   * Applies the value held by this <code>FieldEdit</code> to the field.
   * If the edit does not apply to the current value (the current value
   * doesn't match the value before the field was updated) then a
   * <code>CannotRedoException</code> is to be thrown.
   */
  protected abstract void applyChange();

  /**
   * Reverts the value held by this <code>FieldEdit</code> in the field.
   * If the edit does not apply to the current value (the current value
   * doesn't match the value after the field was updated) then an exception
   * is to be thrown.
   *
   * @throws JsonFormatException Thrown if the reversion fails.
   */
  protected abstract void revertChange() throws JsonFormatException;

  /**
   * Determines whether or not this edit leaves the value unchanged, that is
   * whether its "old" and "new" values are the same.
   *
   * @return <code>true</code> if the before and after values are identical
   *     or <code>false</code> otherwise. This implementation returns
   *     <code>false</code>.
   */
  protected boolean isNoOp() {
    return false;
  }

  public abstract boolean isPersistent();

  /** The document to which this edit applies. */
  protected DocumentFrame context;

  /** The edit to which undo and redo are forwarded; initially this edit. */
  protected FieldEdit delegate;

  private String name;
  private String label;
  private boolean undone;
}
