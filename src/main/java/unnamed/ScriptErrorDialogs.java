/*
 * Shows modal warning dialogs that ask how to go on after a script exception. Each dialog shows
 * the message field and the exception in an ErrorPanel. promptEvaluate returns true or false for
 * its first two buttons, promptReplacement returns the typed text, and promptIgnore returns
 * normally. Any other choice, closing the dialog, or a null owner throws IllegalArgumentException
 * with the exception's text. The message field is read each time a panel is built, so the panel
 * shows its value at the moment of the prompt.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public final class ScriptErrorDialogs {
    private Window owner;
    String message;

    public ScriptErrorDialogs(Window owner) {
        this.owner = owner;
    }

    public final boolean promptEvaluate(Exception e) {
        if(owner!=null) {
            ErrorPanel panel = new ErrorPanel(message,e);
            Object[] options = { "Evaluate as True",
                "Evaluate as False", "Abort" };
            JOptionPane pane = new JOptionPane(panel,JOptionPane.WARNING_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION, null, options, options[2]);
            JDialog dialog = pane.createDialog(owner, "Script Error");
            GuiUtils.addCloseShortcut(dialog,dialog.getRootPane());
            dialog.setModal(true);
            dialog.setVisible(true);
            // getValue is compared by identity with the option objects, so any other result falls
            // through to the throw below.
            if(pane.getValue()==options[0]) return true;
            else if(pane.getValue()==options[1]) return false;
        }
        throw new IllegalArgumentException(e.toString());
    }

    public final String promptReplacement(Exception e) {
        if(owner!=null) {
            ErrorPanel panel = new ErrorPanel(message,e);
            panel.add(new JLabel("Enter replacement result:"),BorderLayout.SOUTH);
            Object[] options = { "Substitute Result", "Abort" };
            JOptionPane pane = new JOptionPane(panel,JOptionPane.WARNING_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION, null, options, options[1]);
            // setWantsInput adds a text field to the pane, and getInputValue later returns what
            // was typed there.
            pane.setWantsInput(true);
            JDialog dialog = pane.createDialog(owner, "Script Error");
            GuiUtils.addCloseShortcut(dialog,dialog.getRootPane());
            dialog.setModal(true);
            dialog.setVisible(true);
            if(pane.getValue()==options[0])
                return pane.getInputValue().toString();
        }
        throw new IllegalArgumentException(e.toString());
    }

    public final void promptIgnore(Exception e) {
        if(owner!=null) {
            ErrorPanel panel = new ErrorPanel(message,e);
            Object[] options = { "Ignore Script Error", "Abort" };
            JOptionPane pane = new JOptionPane(panel,JOptionPane.WARNING_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION, null, options, options[1]);
            JDialog dialog = pane.createDialog(owner, "Script Error");
            GuiUtils.addCloseShortcut(dialog,dialog.getRootPane());
            dialog.setModal(true);
            dialog.setVisible(true);
            if(pane.getValue()==options[0]) return;
        }
        throw new IllegalArgumentException(e.toString());
    }
}
