/*
 * Base for editor rows that show a node's name as a "Name:" label, followed by controls laid out
 * along the X axis. The constructor calls createControls and then, for visible nodes only,
 * layoutControls, so subclass overrides of these run before that subclass's own field
 * initializers. The label width is fixed by setting preferred, minimum and maximum size together,
 * taken from the text width or from a shared PanelArranger splitWidth so that rows can line up.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;

public abstract class LabeledRow extends EditorPanel {

    protected JLabel label;
    /**
     * Shared hint whose splitWidth sets a minimum label width; when null, the label is sized by
     * its text alone.
     */
    PanelArranger widthHint;

    public LabeledRow(DocumentFrame frame, DataNode node) {
        super(frame, node);
        this.createControls(node);
        if(!node.isHidden()) {
            this.layoutControls(node);
        }

    }

    protected void createControls(DataNode node) {
        this.label = new JLabel(node.getName() + ":");
        this.label.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 5));
    }

    protected void layoutControls(DataNode node) {
        this.panel.setLayout(new BoxLayout(this.panel, BoxLayout.X_AXIS));
        // The label is added only when showsLabel is true and the node has a name; showsLabel can
        // be overridden to leave the label out.
        if(this.showsLabel() && node.getName() != null) {
            this.fitLabelWidth();
            this.panel.add(this.label);
        }

    }

    // Sizes the label to its text, widened to the shared hint width if one is set.
    private void fitLabelWidth() {
        // Clearing the preferred size first makes getPreferredSize compute it from the text again
        // instead of returning the last fixed size.
        this.label.setPreferredSize(null);
        Dimension size = this.label.getPreferredSize();
        int textWidth = this.label.getFontMetrics(this.label.getFont()).stringWidth(this.label.getText());
        if(size.width < textWidth) {
            size.width = textWidth;
        }

        if(this.widthHint != null && size.width < this.widthHint.splitWidth) {
            size.width = this.widthHint.splitWidth;
        }

        this.label.setPreferredSize(size);
        this.label.setMinimumSize(size);
        this.label.setMaximumSize(size);
    }

    public final int getLabelWidth() {
        return this.label.getPreferredSize().width;
    }

    public final void setWidthHint(PanelArranger hint) {
        this.widthHint = hint;
        if(hint != null) {
            Dimension size = this.label.getPreferredSize();
            // Unlike fitLabelWidth, this sets the width to splitWidth exactly, even when the text
            // is wider.
            size.width = hint.splitWidth;
            this.label.setPreferredSize(size);
            this.label.setMinimumSize(size);
            this.label.setMaximumSize(size);
        }

    }

    public final void setLabelAlignment(int alignment) {
        this.label.setHorizontalAlignment(alignment);
        this.fitLabelWidth();
    }

    public boolean showsLabel() {
        return true;
    }
}
