package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

public final class AboutPanel extends JPanel
{
    private static Window aboutDialog;

    private AboutPanel()
    {
        JPanel topPanel = new JPanel();
        topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));
        JLabel title = new JLabel("<html><center><h2>FileCarver 1.6.0");
        // The pattern spells the month out in full, so the tooltip reads like "Released <month>
        // <day>, <year>".
        title.setToolTipText("Released " + new SimpleDateFormat("MMMMM d, yyyy").format(DocumentFrame.buildDate));
        topPanel.add(wrapCentered(title));
        topPanel.add(wrapCentered(new JLabel("<html><center>Copyright \u00a9 2006-2008 Jane Doe.<br>All Rights Reserved.")));
        JLabel infoLabel = new JLabel("<html>More info at: ");
        JLabel linkLabel = new JLabel("<html><a href='http://software.example/'>http://software.example/</a>");
        // Without BROWSE support, the link is only styled text and clicking it does nothing.
        if(PlatformUtils.isDesktopActionSupported("BROWSE"))
            linkLabel.addMouseListener(new WebsiteLinkListener(this));
        JPanel linksPanel = new JPanel();
        linksPanel.add(infoLabel);
        linksPanel.add(linkLabel);
        topPanel.add(linksPanel);

        String version = System.getProperty("java.version");
        // If java.version is unset, a placeholder is used. The architecture is added in
        // parentheses only when os.arch is set.
        if(version == null)
            version = "(Unknown Version)";
        String archStr = System.getProperty("os.arch");
        if(archStr != null)
            version += " (" + archStr + ")";

        topPanel.add(wrapCentered(new JLabel("<html><center><hr><i> Running on Java " + version + " ")));

        setLayout(new BorderLayout());
        add(topPanel, BorderLayout.CENTER);
        setFocusable(true);
    }

    /**
     * The zero-gap FlowLayout keeps each component at its preferred width and centered inside the
     * vertical BoxLayout.
     */
    private static JComponent wrapCentered(JComponent comp)
    {
        JPanel fl = new JPanel();
        fl.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
        fl.add(comp);
        return fl;
    }

    /**
     * Shows the about dialog for this program.
     */
    public static void showAbout()
    {
        /* Since the about dialog is a singleton, only generate it the first
         * time.
         */
        if(aboutDialog == null)
        {
            /* Create a new main frame to own the dialog. */
            AppFrame mf = new AppFrame("");
            mf.getCloseAction().setEnabled(true);

            final JDialog about = new JDialog(mf);
            about.setContentPane(new AboutPanel());
            about.setSize(285, 235);
            about.setResizable(false);
            WindowManager.registerWindow(about);

            JRootPane root = about.getRootPane();
            GuiUtils.addCloseShortcut(about, root);
            KeyStroke stroke = KeyStroke.getKeyStroke(
                KeyEvent.VK_ESCAPE, 0, false);
            // Escape is bound to the "CLOSE" action name in the focused-window map, so it works
            // whichever child has focus.
            root.getInputMap(JRootPane.WHEN_IN_FOCUSED_WINDOW).put(
                stroke, "CLOSE");

            // The title and modality are set only when the mrj.version property is absent;
            // otherwise the dialog stays untitled and non-modal.
            if(System.getProperty("mrj.version") == null)
            {
                about.setTitle("About FileCarver");
                about.setModal(true);
            }

            aboutDialog = about;
        }
        aboutDialog.setLocationRelativeTo(null);
        // When the dialog is modal, this call blocks until it is closed. The bringToFront step
        // below runs only when the dialog is non-modal.
        aboutDialog.setVisible(true);

        /* When running in MRJ, explicitly bring the dialog to the front. */
        if(System.getProperty("mrj.version") != null)
        {
            GuiUtils.bringToFront(aboutDialog);
        }
    }
}
