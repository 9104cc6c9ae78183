/*
 * Shows a modal dialog with the text of the ack.txt resource, read through Bits.readText. The
 * first call builds the dialog, sizes its scroll pane from the text, registers it with
 * WindowManager, adds a close shortcut and stores it in WindowHolder.acknowledgementsDialog. Every
 * call then centres and shows that stored dialog.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows the acknowledgements dialog.
 */
final class AcknowledgementsAction extends javax.swing.AbstractAction
{
    /**
     * Creates a new action.
     */
    public AcknowledgementsAction()
    {
        this.putValue(NAME, "Acknowledgements");
        
        // The M mnemonic is set only when the mrj.version property is absent.
        if (System.getProperty("mrj.version") == null)    // not on Mac
            this.putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_M));
    }
    
    /**
     * Brings up the Acknowledgements, creating the dialog on first use.
     */
    @Override public final void actionPerformed(ActionEvent e)
    {
    	// The dialog is built once and kept in WindowHolder.acknowledgementsDialog; later invocations skip
    	// construction and only re-center and show the same dialog.
    	if (WindowHolder.acknowledgementsDialog == null)
    	{
        	// A new AppFrame with an empty title owns the dialog, and its close action is enabled.
        	AppFrame frame = new AppFrame("");
        	frame.getCloseAction().setEnabled(true);
        	
            JDialog ackDialog = new JDialog(frame);
            JPanel panel = (JPanel)ackDialog.getContentPane();

            
            panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    	    panel.setLayout(new BorderLayout());

            // This text is shown if the resource can't be opened or read.
            String text = "Error";
            try
            {
                java.io.InputStream readme =
            		WindowHolder.class.getResource("ack.txt").openStream();
                text = Bits.readText(readme);
                readme.close();
            }
            catch (IOException ex) { ex.printStackTrace(); }

    		JTextArea ackText = new JTextArea(text);
    		ackText.setFont(new Font("Monospaced", Font.PLAIN, 11));
            // The size is measured before line wrapping is turned on, so it follows the text's own
            // line breaks.
            Dimension sz = ackText.getPreferredSize();
            ackText.setDragEnabled(false);
            ackText.setDropTarget(null);
            ackText.setLineWrap(true);
            ackText.setWrapStyleWord(true);
            ackText.setEditable(false);
            ackText.setFocusable(true);
            JScrollPane ackScroll = new JScrollPane(ackText);
            
            int rowHeight = ackText.getFontMetrics(ackText.getFont()).getHeight();
            // The height is clamped to 4 through 32 rows. With a row height of 14, a height of 30
            // becomes 56 and 600 becomes 448.
            if (sz.height < rowHeight * 4)
            	sz.height = rowHeight * 4;
            else if (sz.height > rowHeight * 32)
                sz.height = rowHeight * 32;
            
            if (sz.width > 800)
                sz.width = 800;
            
            sz.height += 6;
            // The vertical scroll bar's width plus 20 is added so that a visible bar does not
            // cover the text.
            sz.width += ackScroll.getVerticalScrollBar().
            	getPreferredSize().width + 20;
            ackScroll.setPreferredSize(sz);
            
            panel.add(ackScroll, BorderLayout.CENTER);
            ackDialog.pack();
            ackDialog.setTitle("Acknowledgements");
            
            WindowManager.registerWindow(ackDialog);
            GuiUtils.addCloseShortcut(ackDialog, ackDialog.getRootPane());
            
            // Because the dialog is modal, setVisible(true) blocks until it is closed.
            ackDialog.setModal(true);
            WindowHolder.acknowledgementsDialog = ackDialog;
    	}
		// A null argument centres the dialog on the screen each time it is shown.
		WindowHolder.acknowledgementsDialog.setLocationRelativeTo(null);
		WindowHolder.acknowledgementsDialog.setVisible(true);
    }
}
