/*
 * Builds a panel with a gray line border and a title strip filling its center. The strip has the
 * given background and holds one centered label in the given text color, bold italic at 16 points.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A JPanel which has a title-bar on it.
 */
public final class TitledPanel extends JPanel {
  /**
   * Create a titledPanel with the specified text on it, centered
   */
  public TitledPanel(String title, Color textColor, Color backgroundColor) {
    super();
    
    // A null title becomes empty, so the label gets only the HTML prefix.
    if (title == null) {
      title = "";
    }
    
    // The empty border adds a 2-pixel right margin outside the gray line.
    setBorder(
      BorderFactory.createCompoundBorder(
        BorderFactory.createEmptyBorder(0, 0, 0, 2),
        BorderFactory.createLineBorder(Color.GRAY)
      )
    );
    setLayout(new BorderLayout());
    
    // The HTML prefix makes Swing render the title as markup and center it.
    JLabel label = new JLabel("<html><center>" + title);
    label.setHorizontalAlignment(JLabel.CENTER);
    label.setFont(new Font("Dialog", Font.BOLD + Font.ITALIC, 16));
    label.setForeground(textColor);

    JPanel panel =  new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    panel.setBackground(backgroundColor);
    panel.add(label);
    add(panel, BorderLayout.CENTER);
  }
}
