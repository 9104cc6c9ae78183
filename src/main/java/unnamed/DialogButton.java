/*
 * An option button that is at least 75 pixels wide. When clicked, it reports itself as the chosen
 * value of its enclosing JOptionPane and hides that pane. Its keystroke binding is made only once
 * it has been placed inside a JDialog that also contains that JOptionPane. FormatDialogs relies on
 * this value to tell which option was pressed.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * This action listener will close the given JOptionPane upon being actioned.
 * In addition, it registers an action in the ActionMap of the RootPane of the
 * dialog that owns the JOptionPane, under the name of its label property
 * with the stored accelerator being the input.
 */
public final class DialogButton extends JButton implements ActionListener, AncestorListener {
    private KeyStroke accelerator;

    public DialogButton(String label, KeyStroke accelerator, int mnemonic) {
        super(label);
        this.accelerator = accelerator;
        // The mnemonic is skipped whenever the mrj.version system property is set.
        if (System.getProperty("mrj.version") == null) {
            setMnemonic(mnemonic);
        }
        addActionListener(this);
        addAncestorListener(this);
    }

    @Override
    public final Dimension getPreferredSize() {
        Dimension dim = super.getPreferredSize();
        if (dim.width < 75) {
            dim.width = 75;
        }
        return dim;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        JOptionPane pane = (JOptionPane) GuiUtils.getAncestorOfClass(this, JOptionPane.class);

        if (pane != null) {
            // The value is set before hiding, so the code that showed the pane can compare
            // getValue() with its options; a button outside any JOptionPane does nothing.
            pane.setValue(this);
            pane.setVisible(false);
        }
    }

    @Override
    public final void ancestorAdded(AncestorEvent event) {
        // A null accelerator skips the binding entirely.
        if (this.accelerator != null) {
            JDialog optionDialog = (JDialog) GuiUtils.getAncestorOfClass(this, JDialog.class);
            JOptionPane optionPane = (JOptionPane) GuiUtils.getAncestorOfClass(this, JOptionPane.class);
            // Both ancestors must exist, so a button shown outside an option dialog gets no key
            // binding.
            if (optionDialog != null && optionPane != null) {
                JRootPane root = optionDialog.getRootPane();
                // The button text is the key shared by the input map and the action map, so
                // buttons with equal text in one dialog share one entry, and the later
                // registration replaces the earlier one.
                String name = this.getText();
                root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                    this.accelerator, name);
                root.getActionMap().put(name, new DialogButtonAction(optionPane, this));
            }
        }
    }

    @Override
    public final void ancestorMoved(AncestorEvent event) {
    }

    @Override
    public final void ancestorRemoved(AncestorEvent event) {
    }


}
