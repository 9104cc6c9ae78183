/*
 * Editor panel that shows only a node's name as a label, added to the panel only when the node is
 * not hidden; showValue replaces the text only when the name has changed.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JLabel;

public final class LabelWidget extends EditorPanel {
  private JLabel label;

  public LabelWidget(DocumentFrame ui, DataNode field) {
    super(ui, field);
    this.label = new JLabel(field.getName());
    if (!field.isHidden()) {
      panel.add(label);
    }
  }

  @Override
  protected final void showValue(DataNode field, FieldAudience aud) {
    String s = field.getName();
    if (!label.getText().equals(s)) {
      label.setText(s);
    }
  }

  @Override
  public final Dimension getMaximumSize() {
    // Stretches to any width but never grows past its preferred height.
    return new Dimension(Short.MAX_VALUE, getPreferredSize().height);
  }
}
