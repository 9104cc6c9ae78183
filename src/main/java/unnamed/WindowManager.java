/*
 * Static registry of the application's windows that drives the window menus, closing and
 * placement. registerWindow adds a window to the list, gives it a WindowMenuAction in windowInfo,
 * rebuilds every live window menu and refreshes the bring-all-to-front action. Window menus are
 * held through weak references in windowMenus and pruned once collected. A hidden, undecorated
 * frame is registered like any other window, but it is left out of the menu listing, out of
 * closeAllWindows and out of the visible count that decides whether to exit.
 */
package unnamed;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;

public final class WindowManager {
   static List windowMenus = Collections.synchronizedList(new LinkedList());
   static List windows = new LinkedList();
   /**
    * Keys are windows and values are their WindowMenuAction. Nothing in this class removes entries
    * from windows or windowInfo.
    */
   static Map windowInfo = new HashMap();
   static AppFrame hiddenWindow;
   static Window activeWindow;
   static BringAllToFrontAction bringAllToFrontAction = new BringAllToFrontAction();

   public static boolean isHiddenWindow(AppFrame frame) {
      if(frame != null && frame == hiddenWindow) {
         return true;
      } else {
         return false;
      }
   }

   public static Window getActiveWindow() {
      return activeWindow;
   }

   public static BringAllToFrontAction getBringAllToFrontAction() {
      return bringAllToFrontAction;
   }

   public static void createHiddenWindow() {
      hiddenWindow = new AppFrame("");
      hiddenWindow.setSize(0, 0);
      // The hidden window ignores close requests.
      hiddenWindow.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
      hiddenWindow.setUndecorated(true);
      hiddenWindow.setLocation(32767, 32767);
      // The hidden frame gets its clipboard actions disabled, and it is then registered, so it
      // appears in windows.
      hiddenWindow.getCutAction().setEnabled(false);
      hiddenWindow.getCopyAction().setEnabled(false);
      hiddenWindow.getPasteAction().setEnabled(false);
      hiddenWindow.setVisible(true);
      registerWindow(hiddenWindow);
   }

   public static void registerWindow(Window window) {
      windows.add(window);
      // getOrCreateWindowInfo has already stored the action, so this put writes the same entry
      // again.
      windowInfo.put(window, getOrCreateWindowInfo(window));
      rebuildWindowMenus();
      bringAllToFrontAction.updateEnabled();
   }

   public static List getChildWindows(Window owner) {
      ArrayList children = new ArrayList();

      // Only direct children whose owner is exactly the given window are returned, not
      // grandchildren. Passing null returns every ownerless window, including the hidden one.
      for(Window window : (List<Window>)windows) {
         if(window.getOwner() == owner) {
            children.add(window);
         }
      }

      return children;
   }

   public static boolean closeChildWindows(Window owner) {
      // Returns false at the first AppFrame child whose confirmClose refuses. Other children are
      // only sent WINDOW_CLOSING and do not affect the result.
      for(Window window : (List<Window>)windows) {
         if(window.getOwner() == owner) {
            if(window instanceof AppFrame) {
               AppFrame frame;
               if(!(frame = (AppFrame)window).confirmClose()) {
                  return false;
               }
            } else {
               // WINDOW_CLOSING asks the window to close through its usual handling.
               window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
            }
         }
      }

      return true;
   }

   public static boolean closeAllWindows(Window window) {
      // Walks backwards from the most recently registered window and brings each AppFrame to the
      // front before asking it to confirm; the first refusal stops the walk. The window argument
      // is not used.
      for(int i = windows.size() - 1; i >= 0; --i) {
         Window candidate;
         if((candidate = (Window)windows.get(i)) != null && candidate instanceof AppFrame && candidate != hiddenWindow) {
            AppFrame frame;
            GuiUtils.bringToFront(frame = (AppFrame)candidate);
            if(!frame.confirmClose()) {
               return false;
            }
         }
      }

      return true;
   }

   public static void exitIfNoWindows() {
      // Nothing happens when the mrj.version property is set. Otherwise the process exits once no
      // registered window other than the hidden one is visible.
      if(System.getProperty("mrj.version") == null) {
         int visibleCount = 0;

         for(Window window : (List<Window>)windows) {
            if(window != hiddenWindow && window.isVisible()) {
               ++visibleCount;
            }
         }

         if(visibleCount == 0) {
            System.exit(0);
         }
      }

   }

   public static void addWindowMenuItems(JMenu menu) {
      boolean first = true;

      for(Window window : (List<Window>)windows) {
         // Top-level windows only. Frames are listed only when they ask to be, and other windows
         // always are.
         if(window.getOwner() == null && window != hiddenWindow && (!(window instanceof AppFrame) || ((AppFrame)window).isListedInWindowMenu())) {
            // The separator is added only once, before the first listed window, so an empty
            // listing adds nothing to the menu.
            if(first) {
               menu.addSeparator();
               first = false;
            }

            // Windows owned by each listed window are added below it by recursion, without the
            // listing test applied here.
            addWindowMenuItem(menu, window);
         }
      }

   }

   // shifts the point diagonally until no window sits at it, wrapping inside the screen bounds
   private static Point findFreeLocation(Window window, Point point, Rectangle bounds, Point start) {
      // After any move, the scan restarts by recursion, and it ends only when a full pass finds no
      // window at the point. If the window itself is registered, its own location matches the
      // starting point, so it always moves at least one step. For example, on a 1000 by 800 area,
      // a 300-pixel-tall window at (22, 500) moves to (44, 522); since 522 + 300 exceeds 800, y
      // wraps back to 22. The start argument is not used.
      boolean moved = false;

      for(Window other : (List<Window>)windows) {
         Point location;
         if((location = other.getLocation()).x == point.x && location.y == point.y) {
            point.x += 22;
            point.y += 22;
            if(bounds != null) {
               if(point.y + window.getHeight() > bounds.y + bounds.height) {
                  point.y = 22;
               }

               if(point.x + window.getWidth() > bounds.x + bounds.width) {
                  point.x = 22;
               }
            }

            moved = true;
         }
      }

      if(moved) {
         point = findFreeLocation(window, point, bounds, start);
      }

      return point;
   }

   public static void cascadeWindow(Window window) {
      // If bounds stays null, the point is shifted without any wrapping.
      Rectangle bounds = null;
      GraphicsEnvironment environment;
      if((environment = GraphicsEnvironment.getLocalGraphicsEnvironment()) != null) {
         bounds = environment.getMaximumWindowBounds();
      }

      Point location = window.getLocation();
      Point freeLocation;
      if((freeLocation = findFreeLocation(window, location, bounds, new Point(location.x, location.y))) != null) {
         window.setLocation(freeLocation);
      }

   }

   private static void addWindowMenuItem(JMenu menu, Window window) {
      // Dialogs and frames get a check-box item bound to their WindowMenuAction. Other window
      // types add no item of their own, but their children are still visited.
      if(window instanceof JDialog) {
         menu.add(new ActionCheckBoxMenuItem(getOrCreateWindowInfo(window)));
      } else if(window instanceof JFrame) {
         menu.add(new ActionCheckBoxMenuItem(getOrCreateWindowInfo(window)));
      }

      for(Window child : (List<Window>)windows) {
         if(child.getOwner() == window) {
            addWindowMenuItem(menu, child);
         }
      }

   }

   static void rebuildWindowMenus() {
      LinkedList stale = null;

      // Collected menus are gathered first and removed after the loop, because removing them from
      // the list during this iteration would break it.
      for(WeakReference reference : (List<WeakReference>)windowMenus) {
         WindowsMenu menu;
         if((menu = (WindowsMenu)reference.get()) != null) {
            menu.rebuildItems();
         } else {
            if(stale == null) {
               stale = new LinkedList();
            }

            stale.add(reference);
         }
      }

      if(stale != null) {
         for(WeakReference reference : (List<WeakReference>)stale) {
            windowMenus.remove(reference);
         }
      }

   }

   static WindowMenuAction getOrCreateWindowInfo(Window window) {
      WindowMenuAction info = null;
      // Returns null for a null window; otherwise returns the stored action, or creates and stores
      // a new one.
      if(window != null && (info = (WindowMenuAction)windowInfo.get(window)) == null) {
         info = new WindowMenuAction(window);
         windowInfo.put(window, info);
      }

      return info;
   }

   public static JMenu createWindowMenu(Window window) {
      return new WindowsMenu(window);
   }

   public static void addDialogListener(JDialog dialog) {
      // Each call adds another listener, so calling this twice on the same dialog registers two
      // listeners.
      dialog.addWindowListener(new DialogCloseListener());
   }
}
