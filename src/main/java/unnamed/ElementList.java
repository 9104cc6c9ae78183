/*
 * Keeps a list view in step with the array field of its owning ListEditorPanel, so adds, inserts,
 * removals and sets on the list are mirrored into owner.arrayField and, outside undo or redo
 * replay, reported to the owner's frame as an ElementEdit. Each mutator raises one of the owner's
 * ignore flags while it runs, and reads the selection before changing anything so the recorded
 * edit can restore it. Removing several rows wraps the single removals in a CompoundEdit group,
 * while removeAllElements sets suppressUndo so removeElement neither records nor touches the
 * field.
 */
package unnamed;

import java.awt.Cursor;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.event.UndoableEditEvent;

final class
ElementList
    extends ListPanel
{
    public
    ElementList(
        ListEditorPanel			owner,
        boolean				fixedCells,
        String				prototype)
    {
        super(fixedCells, prototype);
        this.owner = owner;
    }

    //////////////////////////////////////////////////////////////////

    public final Object
    addElement()
    {
        // ignoreEvents is lowered again only at the end, after either branch has run.
        owner.ignoreEvents = true;
        // The selection and size are read before anything changes; size is both the new element's
        // index and the index the edit records, so a list of 3 appends at 3.
        int minSelection = selection.getMinSelectionIndex();
        int maxSelection = selection.getMaxSelectionIndex();
        int size = listModel.size();

        beginEdit("New Element");

        ArrayElement item;
        // appendNew returns null when the field takes no more elements, which sends control to the
        // else branch.
        if ((item = owner.arrayField.appendNew(
            new FieldAudience(owner.arrayField, owner))) != null)
        {
            owner.insertItem(item, size);
            item.setIndex(size);
            setSelectedIndex(size);

            // Adds a modification for bubbling events to the frame
            if (owner.frame != null && !owner.ignoreRemove &&
                !owner.frame.isReplayingEdit())
            {
                // Operation 0 records an add
                ElementEdit edit = new ElementEdit(
                    owner.frame, owner.arrayField.getPath(),
                    0, size, item, minSelection, maxSelection);

                owner.frame.undoableEditHappened(
                    new UndoableEditEvent(this, edit));
            }
        }
        else
        {
            // The row at size is taken back out through the base class, which bypasses this
            // class's removeElement, so no removal edit is recorded and the array field is not
            // touched.
            super.removeElement(size);
            JOptionPane.showMessageDialog(this, "No additional" +
                " elements can be added.", "", JOptionPane.INFORMATION_MESSAGE);
        }

        owner.ignoreEvents = false;

        // Returns null when nothing was added.
        return item;
    }

    public final Object
    insertElement(int index)
    {
        owner.ignoreInsert = true;
        int minSelection = selection.getMinSelectionIndex();
        int maxSelection = selection.getMaxSelectionIndex();

        beginEditAt(index, "New Element");
        ArrayElement item;
        // A null from addElement takes the same recovery path as in addElement above.
        if ((item = owner.arrayField.addElement(index,
            new FieldAudience(owner.arrayField, owner))) != null)
        {
            owner.insertItem(item, index);
            item.setIndex(index);

            setSelectedIndex(index);

            // Adds a modification for bubbling events to the frame
            if (owner.frame != null && !owner.ignoreRemove &&
                !owner.frame.isReplayingEdit())
            {
                // Operation 0 records an add
                ElementEdit edit = new ElementEdit(
                    owner.frame, owner.arrayField.getPath(),
                    0, index, item, minSelection, maxSelection);

                owner.frame.undoableEditHappened(
                    new UndoableEditEvent(this, edit));
            }
        }
        else
        {
            super.removeElement(index);
            JOptionPane.showMessageDialog(this, "No additional" +
                " elements can be added.", "", JOptionPane.INFORMATION_MESSAGE);
        }

        owner.ignoreInsert = false;

        return item;
    }

    public final synchronized void
    removeAllElements()
    {
        // While suppressUndo is set, any removeElement call made meanwhile records no edit and
        // leaves the array field and views unchanged.
        suppressUndo = true;
        super.removeAllElements();
        suppressUndo = false;
    }

    public final void
    removeElements(int[] indices)
    {
        // Nothing is removed when there is no frame, when removals are being ignored, or when the
        // frame is replaying an edit, that is while an undo or redo is replaying.
        if (owner.frame != null && !owner.ignoreRemove && !owner.frame.isReplayingEdit())
        {
            // The wait cursor pushed here is popped at the end of this block.
            owner.frame.pushCursor(new Cursor(Cursor.WAIT_CURSOR));

            // Groups the single removals into one undoable edit
            CompoundEdit edit = new CompoundEdit(owner.frame, owner.arrayField.getPath());

            owner.frame.getUndoManager().pushGroup(edit);
            super.removeElements(indices);
            // The group is popped before the compound edit is reported, so the frame receives it
            // only after all removals have run.
            owner.frame.getUndoManager().popGroup();

            owner.frame.undoableEditHappened(new UndoableEditEvent(this, edit));
            owner.frame.popCursor();
        }
    }

    public final synchronized Object
    removeElement(int index)
    {
        owner.ignoreSelection = true;
        DocumentFrame window = owner.frame;
        // The selection is captured before the base removal changes it, so undo can restore it.
        int minSelection = selection.getMinSelectionIndex();
        int maxSelection = selection.getMaxSelectionIndex();

        // The base removal changes only the list; the array field and the element's view are
        // updated further down.
        ArrayElement item = (ArrayElement)super.removeElement(index);

        // Adds a modification for bubbling events to the frame
        if (window != null && !suppressUndo && !owner.ignoreRemove && !window.isReplayingEdit())
        {
            // Operation 1 records a removal
            ElementEdit edit = new ElementEdit(
                window, owner.arrayField.getPath(),
                1, index, item, minSelection, maxSelection);

            // The edit is built and reported while the array field still holds the element, since
            // the ElementEdit constructor reads the removed element's escaped value and those of
            // its dependents.
            window.undoableEditHappened(new UndoableEditEvent(this, edit));
        }

        // suppressUndo skips the field update as well; a null item means the base class removed
        // nothing.
        if (!suppressUndo && item != null)
        {
            // Removes the view of the element
            if (window != null)
            {
                ControlPanel control = window.getView();
                control.removeView(item);
            }

            owner.arrayField.removeElement(index,
                new FieldAudience(owner.arrayField, owner));
            // notifyChanged runs only when a field element was actually removed.
            owner.notifyChanged();
        }

        owner.ignoreSelection = false;

        return item;
    }

    public final void
    setElement(int index, Object value)
    {
        owner.ignoreInsert = true;

        // Only ArrayElement values are mirrored into the array field; any other value is set on
        // the list alone.
        if (value instanceof ArrayElement)
        {
            ArrayElement option = (ArrayElement)value;
            owner.arrayField.insertElement(
                option, index, new FieldAudience(owner.arrayField, owner));
        }

        super.setElement(index, value);
        owner.ignoreInsert = false;
    }

    public final JComponent
    componentFor(int index)
    {
        JComponent component = null;

        // An index of -1 returns null without reading the list model.
        if (index != -1)
        {
            Object obj = listModel.get(index);

            if (obj instanceof ArrayElement)
            {
                ArrayElement option = (ArrayElement)obj;
                // Editors are cached per element in owner.cache, so a view is built once while it
                // stays cached; a miss with no frame returns null and caches nothing.
                EditorPanel result = (EditorPanel)owner.cache.get(option);

                if (result == null && owner.frame != null)
                {
                    ControlPanel control = owner.frame.getView();
                    owner.frame.pushCursor(new Cursor(Cursor.WAIT_CURSOR));
                    result = control.viewFor(option);
                    owner.frame.popCursor();

                    if (result != null)
                    {
                        // A null view is not cached, so it is requested again on the next call.
                        owner.cache.put(option, result);
                    }
                }

                component = result;
            }
        }

        return component;
    }

    //////////////////////////////////////////////////////////////////

    // Private, non-static

    private ListEditorPanel
        owner = null;

    /**
     * Set only by removeAllElements, for the length of the base call.
     */
    private boolean
        suppressUndo = false;
};
