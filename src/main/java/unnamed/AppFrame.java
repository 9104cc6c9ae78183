/*
 * Base window for the application that creates one set of menu and editing actions bound to itself
 * and builds its menu bar from them. On Mac OS Java runtimes it assembles the whole bar itself;
 * elsewhere it installs whatever createMenuBar returns and adds a close shortcut. It also loads a
 * shared window icon and keeps a stack of cursors. Hook methods such as onRevert, which
 * RevertAction calls, do nothing here, and the save and close checks return false. A close request
 * from the window system reaches only confirmClose.
 */
package unnamed;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.KeyboardFocusManager;
import java.awt.event.FocusEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;
import java.util.Stack;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRootPane;

public class AppFrame extends JFrame implements WindowListener
{
  /**
   * Shared by every frame and loaded at most once from icon.png next to the class; if the resource
   * is missing it stays null, and each new frame tries again.
   */
  private static ImageIcon icon;

  /**
   * Each frame gets its own action instances, and each action holds a reference back to this
   * frame.
   */
  private Action newAction = new NewAction(this);
  private Action openAction = new OpenAction(this);
  // The format list window's File menu and the Mac menu bar use saveAsAction; a document
  // frame's own File menu uses saveDocumentAction and saveDocumentAsAction.
  private Action saveAsAction = new SaveAsAction(this);
  private Action saveDocumentAction = new SaveAction(this);
  private Action saveDocumentAsAction = new SaveAsAction(this);
  private Action closeAction = new CloseAction(this);
  private Action revertAction = new RevertAction(this);
  private Action undoAction = new UndoAction(this);
  private Action redoAction = new RedoAction(this);
  private Action cutAction = new CutMenuAction(this);
  private Action copyAction = new ClipboardCopyAction(this);
  private Action pasteAction = new ClipboardPasteAction(this);
  private Action findAction = new FindReplaceAction(this);
  private Action findNextAction = new FindNextAction(this);
  private Action findPreviousAction = new FindPreviousAction(this);
  private Action useSelectionForFindAction = new UseSelectionForFindAction(this);
  /**
   * The constructor fills in either helpAction or the readme and guide pair, never both;
   * addOpenItems picks the menu items by checking whether helpAction is null.
   */
  private Action helpAction;
  private Action readmeAction;
  private Action guideAction;
  private Action acknowledgementsAction;
  private Action aboutAction;

  /**
   * Its bottom entry is the default cursor pushed by the constructor, and the top entry is always
   * the one shown.
   */
  private Stack cursorStack;
  public boolean packing;

  public AppFrame(String title)
  {
    super(title);

    if (PlatformUtils.isDesktopActionSupported("OPEN"))
    {
      readmeAction = new OpenReadmeAction();
      guideAction = new OpenGuideAction();
    }
    else
    {
      helpAction = new FileCarverHelpAction(this);
    }

    acknowledgementsAction = new AcknowledgementsAction();
    aboutAction = new AboutAction();

    // The window does not close on its own; windowClosing calls confirmClose instead, so closing
    // depends on what that method does.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

    // The mrj.version property is set by Mac OS Java runtimes, where this frame builds a full menu
    // bar itself, with both the list-window and document save items.
    if (System.getProperty("mrj.version") != null)
    {
      JMenuBar menuBar = new JMenuBar();

      JMenu fileMenu = new JMenu("File");
      fileMenu.add(new JMenuItem(newAction));
      fileMenu.add(new JMenuItem(openAction));
      fileMenu.add(new RecentMenu());
      fileMenu.addSeparator();
      fileMenu.add(new JMenuItem(saveAsAction));
      fileMenu.addSeparator();
      fileMenu.add(new JMenuItem(closeAction));
      fileMenu.add(new JMenuItem(saveDocumentAction));
      fileMenu.add(new JMenuItem(saveDocumentAsAction));
      fileMenu.add(new JMenuItem(revertAction));
      menuBar.add(fileMenu);

      JMenu editMenu = new JMenu("Edit");
      // The undo, redo and find items are fetched through the non-final getters, so a subclass
      // that overrides a getter supplies its own action here.
      editMenu.add(new JMenuItem(getUndoAction()));
      editMenu.add(new JMenuItem(getRedoAction()));
      editMenu.addSeparator();
      editMenu.add(new JMenuItem(cutAction));
      editMenu.add(new JMenuItem(copyAction));
      editMenu.add(new JMenuItem(pasteAction));
      editMenu.addSeparator();
      editMenu.add(new JMenuItem(getFindAction()));
      editMenu.add(new JMenuItem(getFindNextAction()));
      editMenu.add(new JMenuItem(getFindPreviousAction()));
      editMenu.add(new JMenuItem(getUseSelectionForFindAction()));
      menuBar.add(editMenu);

      JMenu windowMenu = WindowManager.createWindowMenu(this);
      menuBar.add(windowMenu);

      JMenu helpMenu = new JMenu("Help");
      addOpenItems(helpMenu);
      menuBar.add(helpMenu);

      setJMenuBar(menuBar);
    }
    else
    {
      // createMenuBar returns null in this class, so a plain AppFrame has no menu bar on other
      // platforms.
      setJMenuBar(createMenuBar(this));
      GuiUtils.addCloseShortcut(this, getRootPane());
    }

    addWindowListener(this);

    if (icon == null)
    {
      URL url = AppFrame.class.getResource("icon.png");
      if (url != null)
        icon = new ImageIcon(url);
    }
    if (icon != null)
      setIconImage(icon.getImage());

    // The stack must exist before pushCursor, which both sets the cursor and records it.
    cursorStack = new Stack();
    pushCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  }

  public void pack()
  {
    // The flag is true only while super.pack() runs.
    packing = true;
    super.pack();
    packing = false;
  }

  public final synchronized void pushCursor(Cursor cursor)
  {
    setCursor(cursor);
    cursorStack.push(cursor);
  }

  /**
   * Restores the cursor that was shown before the last push and returns the one removed, so a push
   * of a wait cursor followed by a pop brings back the default. Popping the constructor's default
   * cursor leaves the cursor unchanged; popping an empty stack throws EmptyStackException.
   */
  public final synchronized Cursor popCursor()
  {
    Cursor cursor = (Cursor)cursorStack.pop();
    if (!this.cursorStack.isEmpty())
      setCursor((Cursor)cursorStack.peek());
    return cursor;
  }

  /**
   * The frame argument is the frame being built, which is the same object as this.
   */
  protected JMenuBar createMenuBar(AppFrame f)
  {
    return null;
  }

  /**
   * Adds either the single help item or the readme and guide items, then a separator and About;
   * the acknowledgements action is reachable only through its getter.
   */
  protected final void addOpenItems(JMenu menu)
  {
    if (helpAction != null)
    {
      menu.add(new JMenuItem(helpAction));
    }
    else
    {
      menu.add(new JMenuItem(readmeAction));
      menu.add(new JMenuItem(guideAction));
    }

    menu.addSeparator();
    menu.add(new JMenuItem(aboutAction));
  }

  public final Action getNewAction()
  {
    return newAction;
  }

  public final Action getOpenAction()
  {
    return openAction;
  }

  public final Action getSaveAsAction()
  {
    return saveAsAction;
  }

  public final Action getSaveDocumentAction()
  {
    return saveDocumentAction;
  }

  public final Action getSaveDocumentAsAction()
  {
    return saveDocumentAsAction;
  }

  public final Action getCloseAction()
  {
    return closeAction;
  }

  public final Action getRevertAction()
  {
    return revertAction;
  }

  public Action getUndoAction()
  {
    return undoAction;
  }

  public Action getRedoAction()
  {
    return redoAction;
  }

  public final Action getCutAction()
  {
    return cutAction;
  }

  public final Action getCopyAction()
  {
    return copyAction;
  }

  public final Action getPasteAction()
  {
    return pasteAction;
  }

  public Action getFindAction()
  {
    return findAction;
  }

  public Action getFindNextAction()
  {
    return findNextAction;
  }

  public Action getFindPreviousAction()
  {
    return findPreviousAction;
  }

  public Action getUseSelectionForFindAction()
  {
    return useSelectionForFindAction;
  }

  public final Action getAcknowledgementsAction()
  {
    return acknowledgementsAction;
  }

  /**
   * The hooks from here to onUseSelectionForFind are empty, so their actions have no effect unless
   * a subclass overrides them.
   */
  public void onNew()
  {
  }

  public void onOpen()
  {
  }

  public void onRefreshList()
  {
  }

  public void onRevert()
  {
  }

  public void onUndo()
  {
  }

  public void onRedo()
  {
  }

  public void onFindReplace()
  {
  }

  public void onFindNext()
  {
  }

  public void onFindPrevious()
  {
  }

  public void onUseSelectionForFind()
  {
  }

  /**
   * False means no save took place.
   */
  public boolean saveDocument()
  {
    return false;
  }

  public boolean saveDocumentAs()
  {
    return false;
  }

  /**
   * Returning false leaves the window open, because windowClosing below does nothing more.
   */
  public boolean confirmClose()
  {
    return false;
  }

  public boolean isListedInWindowMenu()
  {
    return false;
  }

  public void windowClosing(WindowEvent e)
  {
    // The answer is ignored; any closing has to happen inside confirmClose.
    this.confirmClose();
  }

  /**
   * While a menu of this frame is open, Swing lends the focus to the root pane; the edit actions
   * then act on the component that keeps the permanent focus.
   */
  public Component getFocusOwner()
  {
    Component owner = super.getFocusOwner();
    return owner instanceof JRootPane ? KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner() : owner;
  }

  /**
   * Sends a FOCUS_LOST event straight to the current focus owner (the permanent owner while a menu
   * is open) without moving the focus; if nothing has focus, it sends nothing.
   */
  public final void sendFocusLost()
  {
    Component component = getFocusOwner();
    if (component != null)
    {
      FocusEvent event = new FocusEvent(this, FocusEvent.FOCUS_LOST);
      component.dispatchEvent(event);
    }
  }

  /**
   * The remaining WindowListener methods are empty and are present only to satisfy the interface.
   */
  public void windowActivated(WindowEvent e)
  {
  }

  public void windowDeactivated(WindowEvent e)
  {
  }

  public void windowIconified(WindowEvent e)
  {
  }

  public void windowDeiconified(WindowEvent e)
  {
  }

  public void windowOpened(WindowEvent e)
  {
  }

  public void windowClosed(WindowEvent e)
  {
  }
}
