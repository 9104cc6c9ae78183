/*
 * Static helpers that ask the user for a file format definition in a modal option dialog and open
 * files with a definition. chooseFormatWithTitle shows a combo of DefinitionList entries beside
 * the caller's action button and a Cancel button. It returns the selection only when the action
 * button was pressed, and remembers that selection's title as the next default.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.Timer;

public final class FormatDialogs {
    /**
     * Shared by all calls; stays null until a selection is confirmed.
     */
    private static String lastFormatName;

    public static void openFileLater(String path) {
        // Opening is deferred by 100 ms through a Swing timer, and the listener is given the timer
        // as well as the path.
        Timer t = new Timer(100, null);
        DelayedFileOpener listener = new DelayedFileOpener(t, path);
        t.addActionListener(listener);
        t.start();
    }

    public static void loadFile(File file, FileDefinition definition) {
        AppFrame frame = null;
        Object result = null;
        // Each load builds a fresh AppFrame, and a non-null result from openDefinitionFile is
        // shown as an error message over it.
        if ((result = MainFrame.openDefinitionFile(frame = new AppFrame(""), definition, file)) != null) {
            JOptionPane.showMessageDialog(frame, result, "", JOptionPane.ERROR_MESSAGE);
        }
    }

    public static FileDefinition chooseFormat(Object actionButton, String defaultValue) {
        // The action button must be a DialogButton, since its label plus " File" becomes the
        // title; for example, Open gives "Open File".
        return chooseFormatWithTitle(actionButton, defaultValue, ((DialogButton) actionButton).getText() + " File");

    }

    public static FileDefinition chooseFormatWithTitle(Object actionButton, String defaultValue, String dialogTitle) {
        if (defaultValue == null)
            defaultValue = lastFormatName;
        // Cancel is bound to W with the platform's menu shortcut modifier.
        KeyStroke cancelStroke = KeyStroke.getKeyStroke(KeyEvent.VK_W, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
        Object[] options = new Object[]{actionButton, new DialogButton("Cancel", cancelStroke, KeyEvent.VK_C)};
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(new JLabel("Select file format definition to use:"), BorderLayout.NORTH);
        ListComboModel model = new ListComboModel(DefinitionList.getInstance());
        if (defaultValue != null) {
            model.selectByName(defaultValue);
        }
        JComboBox combo = new JComboBox(model);
        panel.add(combo, BorderLayout.CENTER);
        JOptionPane optionPane = new JOptionPane(panel,
                JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION,
                null, options, options[0]);
        // A throwaway AppFrame owns the modal dialog and is disposed as soon as setVisible
        // returns.
        JDialog dialog = optionPane.createDialog(new AppFrame(""), dialogTitle);
        dialog.setVisible(true);
        dialog.getOwner().dispose();
        // DialogButton stores itself as the pane's value, so identity with options[0] means the
        // action button was chosen; anything else returns null.
        if (optionPane.getValue() == options[0]) {
            FileDefinition df = (FileDefinition) combo.getSelectedItem();
            lastFormatName = df.title;
            return df;
        } else {
            return null;
        }
    }

}
