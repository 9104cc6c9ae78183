package unnamed;

import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;

final class ListResetObserver implements Observer {
  /**
   * The grid editor whose row model is reset when a ByteChunkEvent arrives.
   */
  private GridEditor owner;

  ListResetObserver(GridEditor owner) {
    this.owner = owner;
  }

  public final void update(Observable o, Object arg) {
    if (arg instanceof ByteChunkEvent) {
      RowModel model = owner.rowModel;
      new ValueChangeEvent(owner.rowModel, -1, -2, -3, -4, 0);
      // Position and selection are cleared again for each listener.
      for (RowListener listener : (LinkedList<RowListener>) model.listeners) {
        listener.reset();
        model.position = 0;
        model.selection = null;
      }
    }
  }
}
