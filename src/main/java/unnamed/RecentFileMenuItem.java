/*
 * A menu item for one recent file, showing the file's icon and bare name; choosing it reopens the
 * file with the FileDefinition whose title matches the stored kind.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JMenuItem;

final class RecentFileMenuItem extends JMenuItem implements ActionListener {

    private RecentFile entry;

    public RecentFileMenuItem(RecentFile entry) {
        this.entry = entry;
        File file = new File(entry.path);
        this.setIcon(Bits.fileIcon(file));
        // Only the last path segment is shown, so two recent files with the same name in different
        // folders look alike.
        this.setText(file.getName());
        this.addActionListener(this);
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        String path = this.entry.path;
        String kind = this.entry.kind;

        for (FileDefinition type : (Iterable<FileDefinition>) DefinitionList.getInstance()) {
            if (kind.equals(type.title)) {
                FormatDialogs.loadFile(new File(path), type);
                return;
            }
        }
        // Reached only when no definition title equals the kind; the path is then opened without a
        // definition.
        FormatDialogs.openFileLater(path);
    }
}
