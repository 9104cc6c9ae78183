/*
 * Combo box model over the options array from a ComboField's field; the first option starts
 * selected, and a null array acts as an empty list.
 */
package unnamed;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

public class ArrayComboBoxModel extends AbstractListModel implements ComboBoxModel {
    private Object selection;
    private Object[] items;

    public ArrayComboBoxModel(ComboField enumeration) {
        items = enumeration.field.getOptions();
        selection = getElementAt(0);
    }

    public Object getElementAt(int index) {
        return items==null? null : items[index];
    }

    public int getSize() {
            return items==null? 0 : items.length;
    }

    public Object getSelectedItem() {
        return selection;
    }

    public void setSelectedItem(Object anItem) {
        // Compares by identity, so an equal but distinct object still counts as a change; the -1,
        // -1 range reports a selection change rather than changed items.
        if(anItem!=getSelectedItem()) {
                selection = anItem;
                fireContentsChanged(this, -1, -1);
        }
    }
}
