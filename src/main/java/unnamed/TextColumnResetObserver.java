/*
 * When a ByteChunkEvent arrives, clears the grid's cached current row and its text, then has each
 * registered ByteGridView refresh.
 */
package unnamed;

import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;

final class TextColumnResetObserver implements Observer {
  private GridEditor owner;

  TextColumnResetObserver(GridEditor owner) {
    this.owner = owner;
  }

  public final void update(Observable o, Object arg) {
    if (arg instanceof ByteChunkEvent) {
      TextRowModel model = owner.rowModel;
      new ValueChangeEvent(owner.rowModel, -1, -2, -3, -4, 0);
      // The cached row is cleared before the listeners refresh.
      model.currentRow = 0;
      model.currentRowText = null;
      // The listener list is cast to ByteGridView, so every entry in it must be one.
      for (ByteGridView listener : (LinkedList<ByteGridView>) model.listeners) {
        listener.refresh();
      }
    }
  }
}
