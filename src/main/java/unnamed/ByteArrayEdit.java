/*
 * Undoable edit on the MarkedBuffer of a ByteEditorPanel that records an insert, a delete or a
 * replace at a byte offset. applyChange replays the operation and revertChange performs its
 * inverse: an insert is undone by deleting afterBytes.length bytes, a delete by inserting
 * beforeBytes again, and a replace by writing beforeBytes back. The context's replaying flag is
 * raised around each buffer call and lowered afterwards.
 */
package unnamed;

public final class ByteArrayEdit extends FieldEdit {
   private int editType;
   private int offset;
   private byte[] beforeBytes;
   private byte[] afterBytes;
   private byte[] overflowBytes;

   public ByteArrayEdit(DocumentFrame form, String name, int editType, int offset, byte[] beforeBytes, byte[] afterBytes, byte[] overflowBytes) {
      super(form, name);
      // 0 = insert, 1 = delete, 2 = replace
      if(editType != 0 && editType != 1 && editType != 2) {
         // Any other type is rejected when the edit is built, so the switches below need no
         // default branch.
         throw new UnsupportedOperationException();
      } else {
         this.editType = editType;
         this.offset = offset;
         this.beforeBytes = beforeBytes;
         this.afterBytes = afterBytes;
         this.overflowBytes = overflowBytes;
      }
   }

   public final void applyChange() {
      ByteEditorPanel editor = (ByteEditorPanel)this.getElement();
      MarkedBuffer document = editor.document;
      this.context.setReplayingEdit(true);
      switch(this.editType) {
      case 0:
         document.insert(document.cursorAt(this.offset), this.afterBytes);
         break;
      case 1:
         // The number of bytes to delete is taken from beforeBytes, so a delete edit must carry
         // the removed bytes.
         document.deleteBytes(document.cursorAt(this.offset), this.beforeBytes.length);
         break;
      case 2:
         document.write(document.cursorAt(this.offset), this.afterBytes);
      }

      this.context.setReplayingEdit(false);
   }

   public final void revertChange() {
      ByteEditorPanel editor = (ByteEditorPanel)this.getElement();
      MarkedBuffer document = editor.document;
      this.context.setReplayingEdit(true);
      switch(this.editType) {
      case 0:
         document.deleteBytes(document.cursorAt(this.offset), this.afterBytes.length);
         // restore the bytes pushed off the end by the insert
         if(this.overflowBytes != null && this.overflowBytes.length > 0) {
            // The overflow bytes are written over the end of the buffer. For example, with a size
            // of 100 and 3 overflow bytes, the write starts at offset 97.
            document.write(document.cursorAt((long)document.size - this.overflowBytes.length), this.overflowBytes);
         }
         break;
      case 1:
         document.insert(document.cursorAt(this.offset), this.beforeBytes);
         break;
      case 2:
         document.write(document.cursorAt(this.offset), this.beforeBytes);
      }

      this.context.setReplayingEdit(false);
   }

   public final String toString() {
      // Null arrays print as "null", and the others are shown in hex.
      return super.toString() + "[type=" + (this.editType == 0?"insert":(this.editType == 1?"delete":"replace")) + ", before=" + (this.beforeBytes == null?"null":Bits.toHex(this.beforeBytes)) + ", after=" + (this.afterBytes == null?"null":Bits.toHex(this.afterBytes)) + ", overflow=" + (this.overflowBytes == null?"null":Bits.toHex(this.overflowBytes)) + "]";
   }

   public final boolean isPersistent() {
      return true;
   }
}
