package unnamed;

import java.util.Iterator;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * The File menu's Open Recent submenu: one item per recent file, then Clear Menu. The list is
 * reloaded each time the menu opens.
 */
final class RecentMenu extends JMenu {
   private MenuHandler handler;

   RecentMenu() {
      super("Open Recent");
      // One handler serves both the menu-open reload and the Clear Menu item.
      handler = new MenuHandler(this);
      addMenuListener(handler);
      updateItems(RecentFileStore.loadRecentFiles());
   }

   final void updateItems(List files) {
      // Old items are removed first, so reloading never duplicates entries.
      removeAll();
      for (Iterator i = files.iterator(); i.hasNext();) {
         add(new RecentFileMenuItem((RecentFile) i.next()));
      }
      addSeparator();
      JMenuItem clear = new JMenuItem("Clear Menu");
      clear.addActionListener(handler);
      // Clear Menu is always present but is disabled when the list is empty.
      clear.setEnabled(!files.isEmpty());
      add(clear);
   }
}
