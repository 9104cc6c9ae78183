package unnamed;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * Customize preferred width to be not too small.
 */
final class MinWidthPanel extends JPanel {

  MinWidthPanel(FindReplaceDialog parent) {}
  public final Dimension getPreferredSize() {
    Dimension dim;

    dim = super.getPreferredSize();
    // Widths under 100 pixels are raised to 100; heights pass through unchanged.
    if (dim.width < 100)
      dim.width = 100;

    return dim;
  }
}
