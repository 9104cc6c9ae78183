package unnamed;

import javax.swing.JOptionPane;

public final class WarningDialog {

    WarningDialog() {
    }

    public final void showWarning(String message) {
        // A new MainFrame2 with an empty title is created as the parent on every call, and released after.
        MainFrame2 parent = new MainFrame2("");
        JOptionPane.showMessageDialog(parent, message, "Warning", JOptionPane.WARNING_MESSAGE);
        parent.dispose();
    }
}
