/*
 * Combo box model over a fixed array copied from a collection; the first item starts selected, and
 * the selection is null if the collection is empty.
 */
package unnamed;

import java.util.Collection;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * A combo box model over file definitions.
 *
 */
final class ListComboModel extends AbstractListModel
  implements ComboBoxModel
{
  private Object[] items;
  private Object selected;

  public ListComboModel(Collection items)
  {
    if (items == null)
      throw new NullPointerException();

    this.items = items.toArray();
    if (this.items.length > 0)
      selected = this.items[0];
  }

  /**
   * A null name selects the first item; otherwise the first item with an equal title is selected,
   * and with no match the selection stays. No change event fires. Every item must be a
   * FileDefinition or the cast fails.
   */
  public final void selectByName(String value)
  {
    if (value == null)
    {
      selected = items.length > 0 ? items[0] : null;
      return;
    }

    for (int i = 0; i < items.length; i++)
    {
      FileDefinition item = (FileDefinition)items[i];
      if (value.equals(item.title))
      {
        selected = item;
        return;
      }
    }
  }

  public final Object getElementAt(int i)
  {
    return items[i];
  }

  public final int getSize()
  {
    return items.length;
  }

  public final Object getSelectedItem()
  {
    return selected;
  }

  public final void setSelectedItem(Object object)
  {
    // Reference comparison; an index range of -1 to -1 tells Swing listeners that only the
    // selection changed.
    if (object != getSelectedItem())
    {
      this.selected = object;
      fireContentsChanged(this, -1, -1);
    }
  }
}
