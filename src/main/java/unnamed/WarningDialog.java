package unnamed;

import javax.swing.JOptionPane;

public final class WarningDialog {

    WarningDialog() {
    }

    public final void showWarning(String message) {
        // A new AppFrame with an empty title is created as the parent on every call, and released after.
        AppFrame parent = new AppFrame("");
        JOptionPane.showMessageDialog(parent, message, "Warning", JOptionPane.WARNING_MESSAGE);
        parent.dispose();
    }
}
