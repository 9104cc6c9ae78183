/*
 * Edits an array field through a list view: it fills the list from the field's children, selects
 * the first element, and records each settled selection change as an undoable position edit on the
 * frame. Field events that change the element count rebuild the list and select its last element.
 * Value changes queue a single ListRefresher on the event thread, guarded by the list's
 * refreshLock.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.UndoableEditEvent;

public final class ListEditorPanel extends EditorPanel implements ListElementListener, SelectionHolder, ListSelectionListener {

    HashMap cache;
    ArrayField arrayField;
    public ListPanel listView;
    /**
     * The previous selection bounds, starting at 0; each recorded edit uses them as its undo
     * state.
     */
    private int lastMin;
    private int lastMax;
    /**
     * Any of these flags being set stops valueChanged from recording edits; onEvent sets
     * ignoreRemove around a rebuild.
     */
    boolean ignoreEvents;
    boolean ignoreSelection;
    boolean ignoreInsert;
    boolean ignoreRemove;

    public ListEditorPanel(DocumentFrame frame, ArrayField field) {
        super(frame, field);
        this.arrayField = field;
        ArrayType layout = field.getDescriptor();

        boolean fixedWidth;
        // Array types 0, 1 and 5, which keep their maximum number of slots, give fixed-width cells.
        if (layout.type == 0 ||
                layout.type == 1) {
            fixedWidth = true;
        } else {
            fixedWidth = layout.type == 5;
        }

        this.cache = new HashMap();
        this.listView = new ElementList(this, fixedWidth, "Element 123456");
        this.panel.setLayout(new BorderLayout());
        // A named field gets a titled border, and an unnamed one a 2-pixel empty border.
        if (field.getName() != null) {
            this.panel.setBorder(BorderFactory.createTitledBorder(field.getName()));
        } else {
            this.panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        }
        this.panel.add(this.listView);
        populate();
        if (this.arrayField.getCurrentLength() > 0) {
            this.listView.setSelectedIndex(0);
        }
        // The listener is added last, so the initial fill and the selection of element 0 record no
        // undo edit.
        this.listView.list.addListSelectionListener(this);
    }

    @Override
    public final int getSelectedPosition() {
        return this.listView.list.getSelectedIndex();
    }

    @Override
    public final void setSelectedPosition(int position) {
        this.listView.setSelectedIndex(position);
    }

    @Override
    public final void setSelectedRange(int min, int max) {
        this.listView.selectRange(min, max);
    }

    @Override
    public final void valueChanged(ListSelectionEvent e) {
        // Only settled selections are handled; updates while the selection is still adjusting are
        // skipped.
        if (!e.getValueIsAdjusting()) {
            DocumentFrame doc = this.frame;
            // With nothing selected, both bounds are -1.
            int min = this.listView.list.getMinSelectionIndex();
            int max = this.listView.list.getMaxSelectionIndex();
            // fire an undoable event
            if (!this.ignoreEvents && !this.ignoreSelection && !this.ignoreInsert &&
                    !this.ignoreRemove &&
                    doc != null) {
                // No edit is recorded while the document reports isReplayingEdit.
                if (!doc.isReplayingEdit()) {
                    PositionUndoableEdit edit = new PositionUndoableEdit(doc, this
                            .field.getPath(), this.lastMin, this.lastMax, min, max);
                    doc.undoableEditHappened(
                        new UndoableEditEvent(this, edit));
                }
            }
            // The bounds are stored even when no edit is recorded, so the next recorded edit
            // undoes to the selection actually shown.
            this.lastMin = min;
            this.lastMax = max;
        }
    }

    private void populate() {
        // Only fills the view from the model, so the document is not marked modified.
        for (int i = 0; i < this.arrayField.getCurrentLength(); i++) {
            this.listView.addElement(this.arrayField.getChild(i));
        }
    }

    /**
     * A position of -1 appends at the end; unlike populate, an insertion marks the frame modified.
     */
    void insertItem(ArrayElement item, int position) {
        if (position != -1) {
            this.listView.insertElement(item, position);
        } else {
            this.listView.addElement(item);
        }
        notifyChanged();
    }

    /**
     * A panel without a frame skips the marking.
     */
    void notifyChanged() {
        if (this.frame != null) {
            this.frame.markModified();
        }
    }

    @Override
    public final Dimension getMaximumSize() {
        Dimension dim = super.getMaximumSize();
        // Caps each dimension at Short.MAX_VALUE, so a width of Integer.MAX_VALUE becomes 32767.
        if (dim.width > Short.MAX_VALUE) {
            dim.width = Short.MAX_VALUE;
        }
        if (dim.height > Short.MAX_VALUE) {
            dim.height = Short.MAX_VALUE;
        }
        return dim;
    }

    @Override
    public final void onEvent(FieldAudience aud) {
        super.onEvent(aud);
        // Reacts only to events for this array, and only when the field's length differs from the
        // view's element count.
        if (aud.getField() == this.arrayField) {
            if (this.arrayField.getCurrentLength() != this.listView.getElementCount()) {
                // Keeps the clearing and refilling from recording selection edits.
                this.ignoreRemove = true;
                this.listView.removeAllElements();
                populate();
                if (this.arrayField.getCurrentLength() > 0) {
                    // After a rebuild the last element is selected, for example index 4 for five
                    // elements.
                    this.listView.setSelectedIndex(this.arrayField.getCurrentLength() - 1);
                }
                this.ignoreRemove = false;
            }
        }
    }

    @Override
    public final void onChildValidityChanged() {
    }

    @Override
    public final void onValueChanged(FieldAudience aud) {
        aud.addToAudience(this);
        ListPanel lv = this.listView;
        // Under refreshLock, refreshPending folds all value changes made before the event thread
        // runs into one ListRefresher, which clears the flag under the same lock.
        synchronized (lv.refreshLock) {
            if (!lv.refreshPending) {
                lv.refreshPending = true;
                SwingUtilities.invokeLater(new ListRefresher(lv));
            }
        }
    }

    @Override
    public final void detach() {
        // A second detach skips the list cleanup, since listView is by then null.
        if (this.listView != null) {
            this.listView.list.removeListSelectionListener(this);
            this.listView.dispose();
            this.listView = null;
        }
        this.arrayField = null;
        this.cache = null;
        super.detach();
    }

    @Override
    protected final void showValue(DataNode node, FieldAudience aud) {
    }

}
