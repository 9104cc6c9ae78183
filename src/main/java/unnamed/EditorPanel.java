package unnamed;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Base of every field editor in a document form. It listens to its node, so changes made to the
 * model are shown in the editor.
 */
public abstract class EditorPanel extends BasePanel implements DataListener {

    protected DocumentFrame frame;
    protected DataNode field;
    /** The panel that holds the editor's widgets; the editor itself unless a subclass says otherwise. */
    protected JPanel panel;

    /**
     * Registers with the node here. Only detach removes the listener again.
     */
    public EditorPanel(DocumentFrame frame, DataNode field) {
        super();
        this.frame = frame;
        this.field = field;
        this.panel = this;
        field.addChangeListener(this);
    }

    /**
     * Swing widgets are touched only on the event dispatch thread, so a call from another thread
     * is queued instead of shown at once.
     */
    public void onEvent(FieldAudience audience) {
        audience.addToAudience(this);
        if (SwingUtilities.isEventDispatchThread()) {
            showValue(field, audience);
        } else {
            SwingUtilities.invokeLater(new DeliverTask(this, audience));
        }
    }

    /**
     * Shows the node's value in the editor.
     */
    protected abstract void showValue(DataNode node, FieldAudience audience);

    /**
     * Stores the editor's pending value in the node.
     */
    public void commit() {
    }

    public void detach() {
        field.removeChangeListener(this);
        // Work still queued for a closed window sees no frame (the editors check frame != null).
        frame = null;
    }

    /**
     * Editors without searchable text keep these defaults. False means no match or replacement
     * happened here.
     */
    public boolean highlightMatch(int channel, TextSearcher searcher, int offset) {
        return false;
    }

    public boolean replaceMatch(int channel, TextSearcher searcher, String replacement, int offset) {
        return false;
    }

    /**
     * The selected text as {channel, end, start}, or null.
     */
    public int[] getSelection() {
        return null;
    }

    public boolean isSkippable() {
        return false;
    }

    /**
     * Returns the node given at construction. detach leaves it set.
     */
    public DataNode getModelNode() {
        return field;
    }

    public DocumentFrame getFrame() {
        return frame;
    }

    /**
     * The node's path, which undo entries use to find the node again. Look-and-feels may ask for
     * the name while the panel is still being built, before the node is set.
     */
    @Override
    public String getName() {
        return field == null ? super.getName() : field.getPath();
    }
}
