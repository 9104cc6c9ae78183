/*
 * Draws a small dark triangle button that toggles a CollapsibleSection: presses arrive as action
 * events on the button itself, and navigate picks activate or deactivate from the arrow's current
 * direction. paint replaces the base drawing with a filled background and a centered triangle
 * scaled to the button.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;

final class
NavArrowButton
    extends BasicArrowButton
    implements ActionListener, MouseListener
{
    public
    NavArrowButton(CollapsibleSection section)
    {
        // Starts pointing east (collapsed), so clicking it expands the section.
        super(SwingConstants.EAST, null, Color.DARK_GRAY, Color.DARK_GRAY, null);
        navigator = section;

        addActionListener(this);
    }

    //////////////////////////////////////////////////////////////////

    public final void
    paint(Graphics g)
    {
        // The caller's color is saved here and restored on both exits.
        Color acolor = g.getColor();
        int w = getSize().width;
        int h = getSize().height;

        g.setColor(getBackground());
        g.fillRect(0, 0, w, h);

        // Skips the arrow when the button is too small to draw it

        if (h < 5 || w < 5)
        {
            g.setColor(acolor);
            return;
        }

        // The triangle side is a third of the smaller inner dimension, at least 2: for a 20 by 14
        // button, min(10/3, 16/3) = 3, drawn at (8, 5).
        int size = Math.max(Math.min((h - 4) / 3, (w - 4) / 3), 2);

        paintTriangle(g, (w - size) / 2, (h - size) / 2, size, direction, true);

        g.setColor(acolor);
    }

    private void
    navigate()
    {
        // East (collapsed) expands the section; any other direction collapses it.
        if (getDirection() == SwingConstants.EAST)
        {
            navigator.activate();
        }
        else
        {
            navigator.deactivate();
        }
    }

    public final void
    actionPerformed(ActionEvent ev)
    {
        navigate();
    }

    public final void
    mouseClicked(MouseEvent ev)
    {
        // Reached only where the button is also registered as a mouse listener; the constructor
        // adds just the action listener.
        navigate();
    }

    public final void
    mouseEntered(MouseEvent ev)
    {
    }

    public final void
    mouseExited(MouseEvent ev)
    {
    }

    public final void
    mousePressed(MouseEvent ev)
    {
    }

    public final void
    mouseReleased(MouseEvent ev)
    {
    }

    //////////////////////////////////////////////////////////////////

    // Private, non-static

    private CollapsibleSection
        navigator = null;
};
