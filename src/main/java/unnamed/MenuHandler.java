/*
 * Listener pair for a recent-files menu. Each time the menu is selected, it reloads the stored
 * list from RecentFileStore and passes it to the menu. Any action event saves an empty list and
 * shows that list, which clears the entries.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

final class MenuHandler implements ActionListener, MenuListener {
   private RecentMenu target;

   MenuHandler(RecentMenu target) {
      this.target = target;
   }

   public final void menuSelected(MenuEvent event) {
      this.target.updateItems(RecentFileStore.loadRecentFiles());
   }

   public final void menuCanceled(MenuEvent event) {
   }

   public final void menuDeselected(MenuEvent event) {
   }

   public final void actionPerformed(ActionEvent event) {
      LinkedList list = new LinkedList();
      RecentFileStore.saveRecentFiles(list);
      this.target.updateItems(list);
   }
}
