/*
 * Copies the color picked in a color chooser into its ColorEditor when the chooser fires an
 * action.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

final class ColorChooserListener implements ActionListener
{
  private JColorChooser chooser;
  private ColorEditor owner;

  ColorChooserListener(ColorEditor owner, JColorChooser chooser)
  {
    this.owner = owner;
    this.chooser = chooser;
  }

  public final void actionPerformed(ActionEvent event)
  {
    Color color = chooser.getColor();
    // The check skips setColor when the chooser returns null or the field already holds an equal
    // color.
    if (color != null && !color.equals(owner.colorField.getColor()))
      owner.setColor(color);
  }
}
