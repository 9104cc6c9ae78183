package unnamed;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * A panel whose preferred size is zero while it is empty.
 */
public class BasePanel extends JPanel
{
    @Override public Dimension getPreferredSize()
    {
        // An empty panel reports 0 x 0, so layouts that honor preferred size give it no room.
        if (this.getComponentCount() == 0)
            return (new Dimension(0, 0));
      
        return (super.getPreferredSize());
    } 
}
