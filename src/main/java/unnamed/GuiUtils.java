package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.WeakHashMap;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.text.AbstractDocument;
import javax.swing.text.JTextComponent;

/**
 * Utility methods for GUI components.
 *
 */
public abstract class GuiUtils
{
	/**
	 * Always use JFileChooser instead of the native dialogs.
	 */
	public static boolean useSwingChooser = false;

	/**
	 * These caches are weak-keyed, so a chooser is dropped once its attach object is no longer
	 * referenced elsewhere.
	 */
	private static WeakHashMap openDialogCache = new WeakHashMap();
	private static WeakHashMap saveDialogCache = new WeakHashMap();

	public static boolean nativeDialogs = false;

	/**
	 * Limits the number of characters entered into a given text field.
	 *
	 * @param field the field to limit
	 * @param limit the greatest number of characters
	 */
	public static void limitLength(JTextComponent field, int limit)
	{
		if (field.getDocument() instanceof AbstractDocument)
		{
			AbstractDocument doc = (AbstractDocument)field.getDocument();
			doc.setDocumentFilter(new LengthLimitFilter(limit));
		}
		else throw new IllegalArgumentException("Field's document must be of type AbstractDocument.");
	}

	/**
	 * Returns the Window that is the Component's ancestor.
	 */
	public static Window getWindowAncestor(Component component)
	{
		while (component != null && !(component instanceof Window))
			component = component.getParent();
		// This returns null if no Window is found among the ancestors.
		return (Window)component;
	}

	/**
	 * Returns true if a component is the ancestor of another component.
	 *
	 * @param ancestor the ancestor to check for
	 * @param component the child to start from
	 */
	public static boolean isAncestorOf(Component ancestor, Component component)
	{
		if (ancestor == null) return false;
		// The start component itself is never matched: the walk moves to the parent before
		// comparing.
		while (component != null)
		{
			component = component.getParent();
			if (component == ancestor) return true;
		}
		return false;
	}

	/**
	 * Sends a focus lost event to the focus owner of the component's window.
	 */
	public static void fireFocusLost(Component c)
	{
		Window window = getWindowAncestor(c);
		if (window != null)
		{
			// find out who has the focus
			Component whereFocus = window.getFocusOwner();
			if (whereFocus != null)
				whereFocus.dispatchEvent(new FocusEvent(window, FocusEvent.FOCUS_LOST));
		}
	}

	/**
	 * Brings the specified window to front.
	 *
	 * @param window the window to bring to front
	 */
	public static void bringToFront(Window window)
	{
		if (window instanceof Frame)
		{
			Frame frame = (Frame)window;
			int state = frame.getExtendedState();
			if ((state & Frame.ICONIFIED) != 0)
				frame.setExtendedState(state ^ Frame.ICONIFIED);
		}
		window.toFront();
	}

	/**
	 * Prevents the given window from being resized so that its width falls below
	 * the minimum.
	 *
	 * @param window the window to monitor
	 * @param minimumSize the minimumSize (must remain valid)
	 */
	public static void keepSizeOnResize(Window window, Dimension minimumSize)
	{
		// Each window gets at most one enforcer; on repeat calls, the existing one is given the
		// new size and applied at once.
		ComponentListener[] list = window.getComponentListeners();
		for (int i = 0; i < list.length; i++)
		{
			if (list[i] instanceof MinimumSizeEnforcer)
			{
				MinimumSizeEnforcer enforcer = (MinimumSizeEnforcer)list[i];
				enforcer.minimumSize = minimumSize;
				enforcer.componentResized(null);
				return;
			}
		}
		window.addComponentListener(new MinimumSizeEnforcer(window, minimumSize));
	}

	/**
	 * Adds a close shortcut to a window.
	 *
	 * @return The action object used to trigger on the close keystroke.
	 */
	public static Action addCloseShortcut(Window window, JRootPane rootPane)
	{
		Action action = new CloseWindowAction(window);
		KeyStroke hotKey = KeyStroke.getKeyStroke(KeyEvent.VK_W,
			Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
		// The shortcut is bound to the root pane while the window has focus, so it works from any
		// child component.
		rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
			hotKey, "CLOSE");
		rootPane.getActionMap().put("CLOSE", action);
		return action;
	}

	/**
	 * Returns the ancestor of a Component with the given class.
	 *
	 * @param component the component to start with
	 * @param ancestorClass the class to look for
	 */
	public static Component getAncestorOfClass(Component component, Class ancestorClass)
	{
		Container parent;
		if (component == null || (parent = component.getParent()) == null)
			return null;
		// The class must match exactly, so subclasses are not found. The component itself is never
		// checked.
		if (parent.getClass().equals(ancestorClass))
			return parent;
		return getAncestorOfClass(parent, ancestorClass);
	}

	/**
	 * Returns the ancestor at the given level of the Component with the given class.
	 *
	 * @param component the component to start with
	 * @param level the level to look at
	 * @param ancestorClass the class to look for
	 */
	public static Component getAncestorAtLevel(Component component, int level, Class ancestorClass)
	{
		Container parent;
		if (component == null)
			return null;
		for (int i = 0; i < level; i++)
		{
			if ((parent = component.getParent()) == null)
				return null;
			component = parent;
		}
		// This checks only the component exactly level steps up. Level 0 checks the component
		// itself.
		if (component.getClass().equals(ancestorClass))
			return component;
		return null;
	}

	/**
	 * Limits the range of selected characters on the text component.
	 *
	 * @param field the field to limit
	 * @param min the minimum selectable character
	 * @param max the maximum selectable character
	 */
	public static void limitRange(JTextComponent field, int min, int max)
	{
		if (field.isEditable())
			new DelayedTextSelector(field, min, max);
	}

	/**
	 * Opens a file chooser dialog.
	 *
	 * @param attach the window or dialog to attach this to
	 * @param description the description to use for this type of file
	 */
	public static File chooseOpenFile(Object attach, String description)
	{
		File file = null;

		Object chooser = null;
		if (attach != null)
			chooser = openDialogCache.get(attach);

		// A cached chooser of the other kind, left from before the flag changed, is replaced by a
		// new one.
		if (GuiUtils.useSwingChooser)
		{
			JFileChooser fileChooser = chooser instanceof JFileChooser ? (JFileChooser)chooser : null;
			if (fileChooser == null)
			{
				fileChooser = new JFileChooser();
				// The starting directory is applied only when the chooser is created; a cached
				// chooser keeps its last directory.
				fileChooser.setCurrentDirectory(PlatformUtils.getDefaultFileDirectory());
				if (attach != null)
					openDialogCache.put(attach, fileChooser);
			}

			fileChooser.setDialogTitle(description);
			if (fileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION)
				file = fileChooser.getSelectedFile();
		}
		else
		{
			FileDialog fileChooser = chooser instanceof FileDialog ? (FileDialog)chooser : null;
			if (fileChooser == null)
			{
				// The native dialog is owned by a new hidden Frame, not by the attach object.
				fileChooser = new FileDialog(new Frame(), description, FileDialog.LOAD);
				fileChooser.setDirectory(PlatformUtils.getDefaultFileDirectory().getAbsolutePath());
				if (attach != null)
					openDialogCache.put(attach, fileChooser);
			}
			fileChooser.setVisible(true);
			String pickedFile = fileChooser.getFile();
			if (pickedFile != null)
				file = new File(fileChooser.getDirectory()+pickedFile);
			// An uncached dialog is released with its hidden Frame.
			if (attach == null)
				fileChooser.getOwner().dispose();
		}

		return file;
	}

	/**
	 * Opens a file chooser dialog for saving.
	 *
	 * @param attach the window or dialog to attach this to
	 * @param description the description to use for this type of file
	 * @param filename the default filename to open
	 */
	public static File chooseSaveFile(Object attach, String description, String filename)
	{
		return chooseSaveFileIn(attach, description, filename, PlatformUtils.getDefaultFileDirectory());
	}

	/**
	 * Opens a file chooser dialog for saving in a given directory.
	 *
	 * @param attach the window or dialog to attach this to
	 * @param description the description to use for this type of file
	 * @param filename the default filename to open
	 * @param directory the directory to open
	 */
	public static File chooseSaveFileIn(Object attach, String description, String filename, File directory)
	{
		File file = null;

		Object chooser = null;
		if (attach != null)
			chooser = saveDialogCache.get(attach);

		if (GuiUtils.useSwingChooser)
		{
			JFileChooser fileChooser = chooser instanceof JFileChooser ? (JFileChooser)chooser : null;
			if (fileChooser == null)
			{
				fileChooser = new JFileChooser();
				fileChooser.setCurrentDirectory(directory);
				if (attach != null)
					saveDialogCache.put(attach, fileChooser);
			}

			fileChooser.setDialogTitle(description);
			fileChooser.setSelectedFile(new File(filename));
			if (fileChooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION)
			{
				file = fileChooser.getSelectedFile();
				// The Swing chooser asks for confirmation before overwriting, and declining
				// returns null. The native branch does not ask here.
				if (file.exists() && (JOptionPane.showConfirmDialog(fileChooser, "The file \""+
					file.getName()+"\" already exists.\nDo you want to replace it?", "Replace file?",
					JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION))
				{
					file = null;
				}
			}
		}
		else
		{
			FileDialog fileChooser = chooser instanceof FileDialog ? (FileDialog)chooser : null;
			if (fileChooser == null)
			{
				fileChooser = new FileDialog(new Frame(), description, FileDialog.SAVE);
				fileChooser.setDirectory(directory.getAbsolutePath());
				if (attach != null)
					saveDialogCache.put(attach, fileChooser);
			}
			fileChooser.setFile(filename);
			fileChooser.setVisible(true);
			String pickedFile = fileChooser.getFile();
			if (pickedFile != null)
				file = new File(fileChooser.getDirectory()+pickedFile);
			// An uncached dialog is released with its hidden Frame.
			if (attach == null)
				fileChooser.getOwner().dispose();
		}

		return file;
	}

	/**
	 * Creates a modal dialog showing the given component, with a close shortcut.
	 *
	 * @param parent the parent window
	 * @param title the title of the dialog
	 * @param panel the panel to add to the dialog
	 */
	public static JDialog createWarningDialog(Frame parent, String title, JComponent panel)
	{
		// The dialog is shown with a warning icon and the default options.
		JOptionPane pane = new JOptionPane(panel, JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION);
		JDialog dialog = pane.createDialog(parent, title);
		addCloseShortcut(dialog, dialog.getRootPane());
		dialog.setModal(true);
		return dialog;
	}

	/**
	 * Adds a border to a component.
	 * If the component has a border, they are chained together.
	 *
	 * @param component the component to add the border to
	 * @param addedBorder the encasing border to add to the component
	 */
	public static void addBorder(JComponent component, Border addedBorder)
	{
		Border insideBorder;
		if ((insideBorder = component.getBorder()) == null)
			component.setBorder(addedBorder);
		else
			component.setBorder(BorderFactory.createCompoundBorder(addedBorder, insideBorder));
	}
}
