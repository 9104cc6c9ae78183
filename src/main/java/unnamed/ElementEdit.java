package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.undo.CannotRedoException;

/**
 * Undoable add (kind 0) or removal (kind 1) of one list element, replayed only when the list still
 * matches its recorded state.
 */
public final class
ElementEdit
    extends FieldEdit
{
    public
    ElementEdit(DocumentFrame window, String path, int operation,
        int index, ArrayElement item, int minSelection, int maxSelection)
    {
        super(window, path);

        this.kind = operation;
        this.index = index;
        this.minSelection = minSelection;
        this.maxSelection = maxSelection;

        // For a removal, the element's value and its dependents' values are saved by parent path
        // so undo can restore them.
        if (operation == 1) // from delete
        {
            removedValue = item.getEscapedValue();
            ArrayElement[] dependents = item.getDependents();

            if (dependents.length != 0)
            {
                valueMap = new HashMap();

                for (int i = 0; i < dependents.length; i++)
                {
                    valueMap.put(dependents[i].getParent().getPath(),
                        dependents[i].getEscapedValue());
                }
            }
        }
    }

    //////////////////////////////////////////////////////////////////

    public final void
    applyChange()
    {
        ListEditorPanel panel = (ListEditorPanel)getElement();
        ListPanel view = panel.listView;

        if (kind == 0)
        {
            // Adds the element again if the list is still in the recorded state

            if (view.getElementCount() < index ||
                view.selection.getMinSelectionIndex() != minSelection ||
                view.selection.getMaxSelectionIndex() != maxSelection)
            {
                // A redo of an add or insert needs the list to reach the index and the same
                // selection.
                throw new CannotRedoException();
            }
            else
            {
                // The context is flagged as replaying so the list does not record the replay as a
                // new edit.
                context.setReplayingEdit(true);
                // An add was at the end; an insert goes back to its index.
                if (view.getElementCount() == index)
                    view.addElement();
                else
                    view.insertElement(index);
                context.setReplayingEdit(false);
            }
        }
        else // kind == 1
        {
            // Invokes remove for the given index, but verifies that
            // the element in the list has not been modified

            ArrayElement item = (ArrayElement)view.getEntry(index);
            String value = item.getEscapedValue();

            // A redo of a removal needs the element at that index to still hold the removed value.
            if (!value.equals(removedValue) ||
                view.selection.getMinSelectionIndex() != minSelection ||
                view.selection.getMaxSelectionIndex() != maxSelection)
            {
                throw new CannotRedoException();
            }
            else
            {
                context.setReplayingEdit(true);
                view.removeElement(index);
                context.setReplayingEdit(false);
            }
        }
    }

    public final void
    revertChange()
        throws JsonFormatException
    {
        ListEditorPanel panel = (ListEditorPanel)getElement();
        ListPanel view = panel.listView;

        if (kind == 0)
        {
            // Only allowed if the list still has the added element's index
            if (view.getElementCount() <= index)
            {
                throw new CannotRedoException();
            }

            context.setReplayingEdit(true);
            view.removeElement(index);
            view.selectRange(minSelection, maxSelection);

            context.setReplayingEdit(false);
        }
        else // kind == 1
        {
            // Attempts to add a new element at the cached index
            if (view.getElementCount() >= index)
            {
                context.setReplayingEdit(true);

                // Copies the cached element into the view
                ArrayElement item = (ArrayElement)view.insertElement(index);
                item.setJsonValue(removedValue, new FieldAudience(item));

                // Selects the range
                view.selectRange(minSelection, maxSelection);

                if (valueMap != null && valueMap.size() > 0)
                {
                    FileDocument model = context.getModel();
                    Iterator iterator = valueMap.entrySet().iterator();

                    try
                    {
                        while (iterator.hasNext())
                        {
                            Map.Entry entry = (Map.Entry)iterator.next();
                            String pathname = (String)entry.getKey();
                            String value = (String)entry.getValue();
                            ArrayField arr = (ArrayField)
                                model.findFieldByPath(pathname);
                            // Each dependent is restored at the position of the reinserted
                            // element.
                            ArrayElement opt = (ArrayElement)arr.getChild(item.index);

                            opt.setJsonValue(value, new FieldAudience(item));
                        }
                    }
                    catch (UnsupportedOperationException e)
                    {
                        throw new CannotRedoException();
                    }
                }

                context.setReplayingEdit(false);
            }
            else
            {
                throw new CannotRedoException();
            }
        }
    }

    public final String
    toString()
    {
        if (kind == 0)
        {
            return super.toString() + "[add=" + index + "]";
        }
        else
        {
            return super.toString() + "[delete=" + index + "]";
        }
    }

    public final boolean
    isPersistent()
    {
        return true;
    }

    //////////////////////////////////////////////////////////////////

    private int
        kind = 0;
    private int
        index = 0;
    private int
        minSelection = 0;
    private int
        maxSelection = 0;
    private String
        removedValue = null;
    private HashMap
        valueMap = null;
};
