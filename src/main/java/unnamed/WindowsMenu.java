package unnamed;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.lang.ref.WeakReference;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * The Window menu of a frame.
 */
final class WindowsMenu extends JMenu implements MenuListener {
  private Window window;
  
  /**
   * Create a menu for the given frame.
   */
  WindowsMenu(Window window) {
    super();
    this.window = window;
    
    if (System.getProperty("mrj.version") != null) {
      setText("Window");
    }
    else {
      setText("Windows");
      setMnemonic(KeyEvent.VK_W);
    }
      
    // The menu is registered through a weak reference, so the listener list does not keep it
    // alive.
    WindowManager.windowMenus.add(new WeakReference(this));
    
    rebuildItems();
    
    this.addMenuListener(this);
  }
  
  /**
   * Rebuild the menu items for this menu.
   */
  void rebuildItems() {
    // The fixed items are rebuilt first, then WindowManager appends the window items.
    removeAll();
    
    add(new JMenuItem(new CloseWindowAction(window)));
    add(new JMenuItem(new CascadeWindowsAction(window)));
    
    addSeparator();
    
    add(new JMenuItem(new FormatLibraryAction()));
    
    addSeparator();
    
    add(new JMenuItem(WindowManager.getBringAllToFrontAction()));
    
    WindowManager.addWindowMenuItems(this);
  }
  
  //MenuListener methods
  @Override
  public final void menuCanceled(MenuEvent event) {
    //Ignore
  }
  
  @Override
  public final void menuDeselected(MenuEvent event) {
    //Ignore
  }

  /**
   * Refresh the text of the window items from their actions when the menu is about to be opened.
   */
  @Override
  public final void menuSelected(MenuEvent e) {
    Component[] components = getMenuComponents();
    for (int i = 0, n = components.length; i < n; i++) {
      Component component = components[i];
      if (component instanceof ActionCheckBoxMenuItem) {
        ActionCheckBoxMenuItem windowItem = (ActionCheckBoxMenuItem)component;
        // Item names are refreshed each time the menu opens, so window title changes show up.
        windowItem.setText(windowItem.getAction().getValue(Action.NAME).toString());
      }
    }
  }
}
