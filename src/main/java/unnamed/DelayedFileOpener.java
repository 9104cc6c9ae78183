package unnamed;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.KeyStroke;
import javax.swing.Timer;

/**
 * Timer listener that asks for the format of a file to open and opens it. It waits until the
 * definitions are loaded, since a file can be named (for example by the Mac runtime) before that.
 */
final class DelayedFileOpener implements ActionListener {
    /**
     * Stopped only once definitions exist, so the check repeats on every tick until then.
     */
    private Timer timer;
    private String path;

    DelayedFileOpener(Timer timer, String path) {
        this.timer = timer;
        this.path = path;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // No definitions yet: try again on the next tick.
        if (DefinitionList.getInstance().isEmpty()) {
            return;
        }
        // Stopped before the dialog opens, so later ticks cannot open a second dialog while this
        // one waits.
        timer.stop();
        File file = new File(path);
        DialogButton open = new DialogButton("Open", KeyStroke.getKeyStroke(KeyEvent.VK_O,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), KeyEvent.VK_O);
        FileDefinition definition = FormatDialogs.chooseFormatWithTitle(open, null,
                "Open \"" + file.getName() + "\"");
        // A null format leaves the file unopened.
        if (definition != null) {
            FormatDialogs.loadFile(file, definition);
        }
    }
}
