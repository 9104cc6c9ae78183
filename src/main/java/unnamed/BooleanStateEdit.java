/*
 * Undoable edit that sets one check box in a CheckBoxPanel field, chosen by position, to a
 * recorded state. applyChange sets the box to newState and revertChange sets it to the opposite.
 * Each first checks that the box holds the expected prior state and throws CannotRedoException
 * otherwise, so applying the edit twice in a row fails on the second call.
 */
package unnamed;

import javax.swing.undo.CannotRedoException;

public final class BooleanStateEdit extends FieldEdit {
   private int position;
   private boolean newState;

   public BooleanStateEdit(DocumentFrame form, String name, int position, boolean newState) {
      super(form, name);
      this.position = position;
      this.newState = newState;
   }

   public final void applyChange() {
      CheckBoxPanel field;
      if((field = (CheckBoxPanel)this.getElement()).isChecked(this.position) != this.newState) {
         // The replaying flag is raised around the change and cleared afterwards. If setChecked throws,
         // the flag stays true.
         this.context.setReplayingEdit(true);
         field.setChecked(this.position, this.newState);
         this.context.setReplayingEdit(false);
      } else {
         throw new CannotRedoException();
      }
   }

   public final void revertChange() {
      CheckBoxPanel field;
      if((field = (CheckBoxPanel)this.getElement()).isChecked(this.position) == this.newState) {
         this.context.setReplayingEdit(true);
         field.setChecked(this.position, !this.newState);
         this.context.setReplayingEdit(false);
      } else {
         // A failed revert is also reported as CannotRedoException, not CannotUndoException.
         throw new CannotRedoException();
      }
   }

   public final String toString() {
      // When a delegate other than this edit is set, the delegate's description is returned
      // instead.
      if(this.delegate != null && this.delegate != this) {
         return this.delegate.toString();
      } else {
         return super.toString() + "[position=" + this.position + ", newState=" + this.newState + "]";
      }
   }

   public final boolean isPersistent() {
      return true;
   }
}
