/*
 * Button that draws the editor's current color as a filled swatch inset three pixels from each
 * edge, on top of the normal button.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JButton;

final class ColorSwatchButton extends JButton
{
  private ColorEditor picker;

  ColorSwatchButton(ColorEditor picker)
  {
    super();
    this.picker = picker;
  }

  public final void paint(Graphics g)
  {
    super.paint(g);
    // Restores the original color afterwards so the rest of the paint isn't tinted.
    Color c = g.getColor();
    int width = getSize().width;
    int height = getSize().height;
    g.setColor(picker.color);
    g.fillRect(3, 3, width - 6, height - 6);
    g.setColor(c);
  }
}
