/*
 * Shows elements in a JList with add, insert and remove buttons, and puts the editor that a
 * subclass supplies for the selected row beside the list once the selection settles. Subclasses
 * make the elements and build the editors. beginEdit or beginEditAt reserves a row with a
 * placeholder label, and the next insertElement at that row swaps the real element in. Rows are
 * matched with ==, not equals.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A list of elements with add, insert and remove buttons under it, and the editor of the selected
 * element beside it.
 */
public abstract class ListPanel extends JPanel implements ListSelectionListener, ActionListener {

    public JList list;
    DefaultListModel listModel;
    ListSelectionModel selection;
    final Object refreshLock = new Object();
    boolean refreshPending;

    private AutoWidthPanel detail;
    private JButton addButton;
    private JButton insertButton;
    private JButton removeButton;
    /** The row added by beginEdit, replaced by the element once the model has made it. */
    private Object placeholder;

    public ListPanel(boolean fixedCells, String prototype) {
        super(new BorderLayout());
        listModel = new DefaultListModel();
        list = new JList(listModel);
        selection = list.getSelectionModel();
        // DataNode rows show their name; any other value, such as a placeholder label, is shown as
        // it is.
        list.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList l, Object v, int i, boolean sel, boolean focus) {
                return super.getListCellRendererComponent(l,
                    v instanceof DataNode ? ((DataNode) v).getName() : v, i, sel, focus);
            }
        });
        // A prototype value gives every cell the same size, so rows are not measured one by one.
        if (fixedCells)
            list.setPrototypeCellValue(prototype);

        addButton = new JButton("+");
        insertButton = new JButton("Insert");
        removeButton = new JButton("-");
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
        buttons.add(addButton);
        buttons.add(insertButton);
        buttons.add(removeButton);
        addButton.addActionListener(this);
        insertButton.addActionListener(this);
        removeButton.addActionListener(this);

        JPanel west = new JPanel(new BorderLayout());
        west.add(new ListScrollPane(this, list), BorderLayout.CENTER);
        west.add(buttons, BorderLayout.SOUTH);
        add(west, BorderLayout.WEST);
        detail = new AutoWidthPanel(this);
        detail.setLayout(new BorderLayout());
        add(detail, BorderLayout.CENTER);

        list.addListSelectionListener(this);
        // The selection starts empty, so the remove button starts disabled.
        updateButtons();
    }

    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        if (src == addButton) {
            addElement();
        } else if (src == insertButton) {
            // The insert point is the first selected row, or 0 when nothing is selected.
            int i = list.getMinSelectionIndex();
            insertElement(i < 0 ? 0 : i);
        } else if (src == removeButton) {
            removeElements(list.getSelectedIndices());
        }
    }

    public void valueChanged(ListSelectionEvent e) {
        // Events during an adjustment are skipped, so the editor is swapped once when the
        // selection settles.
        if (e.getValueIsAdjusting())
            return;
        updateButtons();
        showDetail();
    }

    private void updateButtons() {
        removeButton.setEnabled(!selection.isSelectionEmpty());
    }

    /** Shows the editor of the selected element, growing the window if it needs more room. */
    private void showDetail() {
        JComponent c = componentFor(list.getSelectedIndex());
        // If the editor is already shown, nothing is done, so it is not removed and added again.
        if (detail.getComponentCount() == 1 && detail.getComponent(0) == c)
            return;
        detail.removeAll();
        if (c != null)
            detail.add(c, BorderLayout.CENTER);
        detail.revalidate();
        detail.repaint();
        Window w = SwingUtilities.getWindowAncestor(this);
        // Packing happens only inside a window that is not behind a scroll pane, and only when the
        // editor needs more room than the detail area has; the window never shrinks here.
        if (w != null && c != null && GroupEditor.shouldResizeWindow(this)) {
            java.awt.Dimension need = c.getPreferredSize();
            if (need.width > detail.getWidth() || need.height > detail.getHeight())
                SwingUtilities.invokeLater(new WindowPacker(this, w));
        }
    }

    /** Redraws the editor of the element if it is the one shown. */
    void refreshElement(Object e) {
        int i = list.getSelectedIndex();
        // Identity is compared, and the index is checked against the model size before get.
        if (i >= 0 && i < listModel.size() && listModel.get(i) == e) {
            detail.revalidate();
            detail.repaint();
        }
    }

    public void setSelectedIndex(int index) {
        if (index < 0)
            list.clearSelection();
        else
            list.setSelectedIndex(index);
        list.ensureIndexIsVisible(index);
    }

    public void selectRange(int min, int max) {
        // A negative bound on either side clears the selection.
        if (min < 0 || max < 0) {
            list.clearSelection();
        } else {
            list.setSelectionInterval(min, max);
            list.ensureIndexIsVisible(min);
        }
    }

    public int getElementCount() {
        return listModel.size();
    }

    public Object getEntry(int index) {
        return listModel.get(index);
    }

    public void addElement(Object e) {
        listModel.addElement(e);
    }

    public void insertElement(Object e, int index) {
        // When the row at the index is the placeholder, it is replaced instead of a row being
        // added. For example, beginEdit puts the placeholder at index n, and insertElement(e, n)
        // then fills that row. If the row is selected, showDetail runs because the selection did
        // not change.
        if (placeholder != null && index < listModel.size() && listModel.get(index) == placeholder) {
            listModel.set(index, e);
            placeholder = null;
            if (index == list.getSelectedIndex())
                showDetail();
        } else {
            listModel.add(index, e);
        }
    }

    /** Adds a row for an element that is about to be made. */
    void beginEdit(String label) {
        // A new String is made so that == never matches another row that carries an equal label.
        placeholder = new String(label);
        listModel.addElement(placeholder);
    }

    void beginEditAt(int index, String label) {
        placeholder = new String(label);
        listModel.add(index, placeholder);
    }

    /** Makes a new element at the end; the "+" button. */
    public abstract Object addElement();

    /** Makes a new element at the index; the insert button. */
    public abstract Object insertElement(int index);

    public Object removeElement(int index) {
        Object o = listModel.remove(index);
        // Removing the placeholder itself ends the pending edit, so a later insert at that index
        // adds a row.
        if (o == placeholder)
            placeholder = null;
        int n = listModel.size();
        // A row stays selected: removing index 2 of 5 rows selects index 2, and removing index 4
        // of 5 selects index 3.
        if (n > 0 && selection.isSelectionEmpty())
            setSelectedIndex(index < n ? index : n - 1);
        return o;
    }

    public void removeElements(int[] indices) {
        // The caller's array is not reordered. Removing from the highest index down keeps the
        // lower indices valid; for [1, 3], removing 1 first would move row 3 to 2.
        int[] sorted = indices.clone();
        java.util.Arrays.sort(sorted);
        for (int i = sorted.length - 1; i >= 0; i--)
            removeElement(sorted[i]);
    }

    public void removeAllElements() {
        // Each row goes through removeElement, so placeholder and selection handling also apply
        // here.
        for (int i = listModel.size() - 1; i >= 0; i--)
            removeElement(i);
    }

    public void setElement(int index, Object e) {
        listModel.set(index, e);
    }

    /** The editor of the element at the index. */
    public abstract JComponent componentFor(int index);

    /**
     * The listeners are removed before the model is cleared, so clearing it does not rebuild the
     * editor or update the buttons.
     */
    void dispose() {
        list.removeListSelectionListener(this);
        addButton.removeActionListener(this);
        insertButton.removeActionListener(this);
        removeButton.removeActionListener(this);
        detail.removeAll();
        listModel.removeAllElements();
    }
}
