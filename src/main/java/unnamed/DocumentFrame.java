/*
 * Hosts one editable document in its own window: open builds the frame from a format definition
 * and a document model, buildContent fills a ControlPanel with the model's view, and the menu
 * actions drive save, revert, undo/redo and find. The modified flag, the undo manager and the
 * window title are kept in step by markModified and markSaved, which edits, undo and redo call.
 * Closing goes through confirmClose, which may prompt to save and then detaches controls and drops
 * the model, template and view before releasing the window. Every resize or pack is pulled back
 * inside the usable screen area.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

/**
 * Also receives undoable edits, recording each in its undo manager and marking the window
 * modified.
 */
public final class DocumentFrame extends AppFrame implements UndoableEditListener {
	
	public static final Date buildDate = new Date(1366252588000L);
	
	private FileDefinition template;
	private FileDocument model;
	
	private File file;
	
	private FindReplaceDialog findDialog;
	
	/**
	 * True from the first edit after a save until the next markSaved; it drives the title mark,
	 * the close prompt and the Revert action.
	 */
	private boolean modified;
	
	/**
	 * Set on the first setVisible(true) so the initial MarkSavedTask is queued only once.
	 */
	private boolean shown;
	
	/**
	 * Only stored and returned here; this class never reads it itself.
	 */
	private boolean replayingEdit;
	
	/**
	 * Set to null in confirmClose, so undo, redo and edit handling must not run on a closed frame.
	 */
	private ChainedUndoManager undoManager = new ChainedUndoManager();
	
	private ControlPanel view;
	
	static final Color headerColor = new Color(64, 96, 128);
	
	/**
	 * Builds, registers, packs, centres, cascades and shows a frame, then adds the file to the
	 * recent list when there is one. An InstantiationException, which buildContent throws when the
	 * model cannot flush pending changes, is dropped without a message; any other exception shows
	 * a generic dialog over owner.
	 */
	public static void open(Window owner, FileDefinition template, FileDocument document, File file) {
		
		try {
			DocumentFrame frame = new DocumentFrame(template, document, file);
			WindowManager.registerWindow(frame);
			frame.setDefaultCloseOperation(AppFrame.DISPOSE_ON_CLOSE);
			frame.pack();
			frame.setLocationRelativeTo(null);
			WindowManager.cascadeWindow(frame);
			frame.setVisible(true);
			
			if (file != null) {
				RecentFileStore.addRecentFile(file, template);
			}
		} catch (InstantiationException ev) {
			return;
		} catch (Exception ev) {
			JOptionPane.showMessageDialog(owner, "An unknown error occurred while setting up field controls.");
			ev.printStackTrace();
		}
	}
	
	/**
	 * Gives "New File" when the model's name equals the template title, otherwise "New " plus the
	 * model name; a model named Header yields "New Header".
	 */
	private static String defaultTitle(FileDefinition template, FileDocument model) {
		
		String name = "New ";
		
		if (template.title.equals(model.getName())) {
			name += "File";
		} else {
			name += model.getName();
		}
		
		return name;
	}
	
	/**
	 * Uses the file name when there is a file, otherwise defaultTitle. Only when the mrj.version
	 * property is unset does it append the application suffix, and then a "*" is prefixed for a
	 * modified document that has a file; an unsaved new document never gets the asterisk.
	 */
	private static String titleFor(File file, FileDefinition template, FileDocument model,
			boolean modified) {
		
		String name = file == null ? defaultTitle(template, model) : file.getName();
		
		if (System.getProperty("mrj.version") == null) {
			name += " - FileCarver";
			
			if (file != null && modified) {
				name = "*" + name;
			}
		}
		
		return name;
	}
	
	/**
	 * Captures the title computed by titleFor and sets it again after buildContent, so the window
	 * ends with that title. Throws InstantiationException from buildContent when the model cannot
	 * be prepared.
	 */
	private DocumentFrame(FileDefinition template, FileDocument model, File file) throws InstantiationException {
		
		super(titleFor(file, template, model, false));
		
		String name = this.getTitle();
		
		this.setControlsEnabled(true);
		
		this.template = template;
		this.model = model;
		
		this.file = file;
		
		this.view = new ControlPanel(this);
		
		this.buildContent();
		
		this.setTitle(name);
		
		// This FocusHighlight is what getGlassPanes collects for this frame.
		this.setGlassPane(new FocusHighlight());
	}
	
	/**
	 * Adds the menu bar's preferred height only when mrj.version is unset; getJMenuBar must not
	 * return null in that case.
	 */
	public final Dimension getMinimumSize() {
		
		final Dimension minSize = super.getMinimumSize();
		
		if (System.getProperty("mrj.version") == null)
			minSize.height += this.getJMenuBar().getPreferredSize().height;
		
		return minSize;
	}
	
	/**
	 * Turned off around the modal file choosers in onOpen and saveDocumentAs, so these actions
	 * stay disabled while a chooser is open; the Action objects are shared with the menu items, so
	 * the items follow.
	 */
	private void setControlsEnabled(boolean enabled) {
		this.getNewAction().setEnabled(enabled);
		this.getOpenAction().setEnabled(enabled);
		this.getSaveDocumentAction().setEnabled(enabled);
		this.getSaveDocumentAsAction().setEnabled(enabled);
		this.getCloseAction().setEnabled(enabled);
		this.getFindAction().setEnabled(enabled);
		this.getFindNextAction().setEnabled(enabled);
		this.getFindPreviousAction().setEnabled(enabled);
		this.getUseSelectionForFindAction().setEnabled(enabled);
	}
	
	/**
	 * Requires flushPendingChanges to return true; otherwise throws InstantiationException, which
	 * open swallows and revert turns into an error message. The view cache is replaced with an
	 * empty map before createView, so each rebuild, including the one in revert, starts from fresh
	 * editor panels.
	 */
	private void buildContent() throws InstantiationException {
		
		this.model.setOwner(this);
		
		if (this.model.flushPendingChanges() && this.model != null) {
			ControlPanel panel = this.view;
			panel.viewCache = new HashMap<>();
			panel.removeAll();
			panel.setBorder(BorderFactory.createEmptyBorder(5, 2, 5, 2));
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			panel.add(panel.createView(this.model));
			
			// Fixed-width spacer that keeps the panel from collapsing horizontally.
			JPanel spacer = new JPanel();
			Dimension spacerSize = new Dimension(200, 0);
			spacer.setPreferredSize(spacerSize);
			spacer.setMaximumSize(spacerSize);
			spacer.setMinimumSize(spacerSize);
			spacer.setFocusable(true);
			panel.add(spacer);
			
			this.setContentPane(this.view);
			// saveTo updates this same root-pane property when the document's file changes.
			this.getRootPane().putClientProperty("Window.documentFile", this.file);
			// Queued with invokeLater so the minimum size is installed after the current event has
			// finished.
			SwingUtilities.invokeLater(new MinimumSizeInstaller(this));
		} else {
			throw new InstantiationException();
		}
	}
	
	/**
	 * Builds File, Edit, the shared Window menu and Help; each item wraps one of the frame's
	 * Action objects, so enabling or disabling an action also updates its menu item.
	 */
	public final JMenuBar createMenuBar(AppFrame sharedMenuBarFrame) {
		
		JMenuBar menuBar = new JMenuBar();
		
		JMenu menu = new JMenu("File");
		menu.setMnemonic(KeyEvent.VK_F);
		menu.add(new JMenuItem(this.getNewAction()));
		menu.add(new JMenuItem(this.getOpenAction()));
		menu.add(new RecentMenu());
		menu.addSeparator();
		menu.add(new JMenuItem(this.getCloseAction()));
		menu.add(new JMenuItem(this.getSaveDocumentAction()));
		menu.add(new JMenuItem(this.getSaveDocumentAsAction()));
		menu.add(new JMenuItem(this.getRevertAction()));
		
		menuBar.add(menu);
		
		menu = new JMenu("Edit");
		menu.setMnemonic(KeyEvent.VK_E);
		menu.add(new JMenuItem(this.getUndoAction()));
		menu.add(new JMenuItem(this.getRedoAction()));
		menu.addSeparator();
		menu.add(new JMenuItem(this.getCutAction()));
		menu.add(new JMenuItem(this.getCopyAction()));
		menu.add(new JMenuItem(this.getPasteAction()));
		menu.addSeparator();
		menu.add(new JMenuItem(this.getFindAction()));
		menu.add(new JMenuItem(this.getFindNextAction()));
		menu.add(new JMenuItem(this.getFindPreviousAction()));
		menu.add(new JMenuItem(this.getUseSelectionForFindAction()));
		
		menuBar.add(menu);
		
		menuBar.add(WindowManager.createWindowMenu(sharedMenuBarFrame));
		
		menu = new JMenu("Help");
		menu.setMnemonic(KeyEvent.VK_H);
		addOpenItems(menu);
		menu.addSeparator();
		menu.add(new JMenuItem(this.getAcknowledgementsAction()));
		
		menuBar.add(menu);
		
		return menuBar;
	}
	
	/**
	 * Returns null on success, otherwise something JOptionPane can show: a String for known
	 * failures, or a JPanel with an ErrorPanel when the throwable's message starts with the Rhino
	 * package name. FileNotFoundException is caught before the IOException branch that would
	 * otherwise take it, and OutOfMemoryError before the catch-all Throwable.
	 */
	public static Object openDocument(File file, FileDocument document) {
		Object result;
		
		try {
			document.setMessageSink(new WarningDialog());
			document.read(file);
			result = null;
		} catch (FileNotFoundException exception) {
			exception.printStackTrace();
			result = "Error: The selected file could not be opened.\n"
					+ "It may be already open in another application.";
		} catch (FormatException exception) {
			exception.printStackTrace();
			result = "Error: The format definition could not be applied to the\n"
					+ "selected file. The file may not be of the right format,\n"
					+ "or the data may be corrupt.";
		} catch (IOException exception) {
			exception.printStackTrace();
			result = "Error: An I/O error occured while reading the selected file.";
		} catch (OutOfMemoryError exception) {
			exception.printStackTrace();
			result = "Error: An out of memory error occured while reading the selected file.";
		} catch (Throwable exception) {
			exception.printStackTrace();
			
			if (exception.getMessage() != null && exception.getMessage().startsWith("org.mozilla.javascript")) {
				JPanel panel = new JPanel();
				panel.setLayout(new BorderLayout());
				panel.add(new JLabel("<html>Error: A JavaScript error occured while reading the selected file:<br><br> "), BorderLayout.NORTH);
				panel.add(new ErrorPanel(exception.getMessage(), exception), BorderLayout.CENTER);
				result = panel;
			} else {
				result = "Error: An unknown error occured while reading the selected file.";
			}
		}
		
		return result;
	}

	public final boolean isListedInWindowMenu() {
		return true;
	}

	/**
	 * Pushes the views' values into the model before writing, then adopts file as this document's
	 * file and adds it to the recent list. The saved state is applied later by a queued
	 * MarkSavedTask, not directly. The wait cursor is popped on success and in each catch; returns
	 * true only when the write completed.
	 */
	private boolean saveTo(File file) {
		boolean saved = false;
		
		try {
			pushCursor(new Cursor(Cursor.WAIT_CURSOR));
			
			this.view.updateViews(this.model);
			this.model.write(file);
			this.file = file;
			
			RecentFileStore.addRecentFile(file, this.template);
			
			this.getRootPane().putClientProperty("Window.documentFile", file);
			
			SwingUtilities.invokeLater(new MarkSavedTask(this));
			
			popCursor();
			
			saved = true;
		} catch (FormatException ev) {
			popCursor();
			JOptionPane.showMessageDialog(this, "Save error: " + ev.getMessage(), "", JOptionPane.WARNING_MESSAGE);
			ev.printStackTrace();
		} catch (Exception ev) {
			popCursor();
			JOptionPane.showMessageDialog(this, "Could not write to file. Information not saved.", "", JOptionPane.WARNING_MESSAGE);
			ev.printStackTrace();
		}
		
		return saved;
	}
	
	/**
	 * Offers the current file's name and folder when there is one, else the default title; a
	 * cancelled chooser returns null, so nothing is written and false is returned.
	 */
	public final boolean saveDocumentAs() {
		boolean saved = false;
		
		setControlsEnabled(false);
		File file;
		
		if (this.file != null) {
			file = GuiUtils.chooseSaveFileIn(this.model.getName(), "Save As...", this.file.getName(), this.file.getParentFile());
		} else {
			file = GuiUtils.chooseSaveFile(this.model.getName(), "Save As...", defaultTitle(this.template, this.model));
		}
		
		setControlsEnabled(true);
		
		if (file != null) {
			saved = this.saveTo(file);
		}
		
		return saved;
	}
	
	/**
	 * A document with no file yet goes through Save As, so a cancelled chooser also makes this
	 * return false.
	 */
	public final boolean saveDocument() {
		if (this.file == null) {
			return this.saveDocumentAs();
		} else {
			return this.saveTo(this.file);
		}
	}
	
	public final FileDocument getModel() {
		return this.model;
	}
	
	public final ControlPanel getView() {
		return this.view;
	}

	/**
	 * Acts only on the first change after a save, so repeated edits do not reset the title or
	 * queue more MarkSavedIfUnchangedTask tasks. Revert is enabled only when there is a file to reload.
	 */
	public final void markModified() {
		if (!this.modified) {
			this.getRootPane().putClientProperty("windowModified", Boolean.TRUE);
			this.getRootPane().putClientProperty("Window.documentModified", Boolean.TRUE);
			
			String title = titleFor(this.file, this.template, this.model, true);
			
			this.setTitle(title);
			this.modified = true;
			
			this.getRevertAction().setEnabled(this.file != null);
			
			SwingUtilities.invokeLater(new MarkSavedIfUnchangedTask(this));
		}
	}
	
	/**
	 * Clears the modified flag, the title mark and Revert. With discardEdits true it also empties
	 * the undo history, as revert and undoableEditHappened ask; onUndo passes false so redo stays
	 * available.
	 */
	final void markSaved(boolean discardEdits) {
		String title = titleFor(this.file, this.template, this.model, false);
		this.setTitle(title);
		this.getRootPane().putClientProperty("windowModified", Boolean.FALSE);
		this.getRootPane().putClientProperty("Window.documentModified", Boolean.FALSE);
		
		this.modified = false;
		
		this.getRevertAction().setEnabled(false);
		
		if (discardEdits && this.undoManager != null) {
			this.undoManager.discardAllEdits();
			this.updateUndoRedoState();
		}
	}

	/**
	 * setVisible(false) is ignored here; hiding happens in confirmClose through super.setVisible.
	 * The MarkSavedTask is queued once, on the first show.
	 */
	public final void setVisible(boolean visible) {
		
		if (visible) {
			super.setVisible(true);
			
			if (!this.shown) {
				this.shown = true;
				SwingUtilities.invokeLater(new MarkSavedTask(this));
			}
		}
	}

	public final void dispose() {
		// The frame is released in confirmClose once closing is confirmed.
	}

	/**
	 * The new document opens in a separate frame; a cancelled format choice or a null document
	 * from create ends quietly.
	 */
	public final void onNew() {
		KeyStroke accelerator = KeyStroke.getKeyStroke(KeyEvent.VK_N, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
		DialogButton button = new DialogButton("New", accelerator, KeyEvent.VK_N);
		
		FileDefinition definition = FormatDialogs.chooseFormat(button, this.template.title);
		
		if (definition == null)
			return;
		
		FileDocument document = definition.create();
		
		if (document == null)
			return;
		
		open(this, definition, document, null);
	}

	/**
	 * MainFrame.openDefinitionFile returns null on success or an error message, which is shown
	 * here.
	 */
	public final void onOpen() {
		KeyStroke accelerator = KeyStroke.getKeyStroke(KeyEvent.VK_O, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
		DialogButton button = new DialogButton("Open", accelerator, KeyEvent.VK_O);
		
		FileDefinition definition = FormatDialogs.chooseFormat(button, this.template.title);
		
		if (definition != null) {
			this.setControlsEnabled(false);
			
			File file = GuiUtils.chooseOpenFile(this, "Open");
			
			this.setControlsEnabled(true);
			
			if (file != null) {
				Object content = MainFrame.openDefinitionFile(this, definition, file);
				
				if (content != null) {
					JOptionPane.showMessageDialog(this, content, "", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}
	
	/**
	 * Prompts only when this frame is marked modified and the model's isModified returns false.
	 * Save returns the save result, so a failed or cancelled save keeps the window open; Don't
	 * Save proceeds; Cancel or closing the dialog leaves a value equal to neither option and so
	 * cancels the close.
	 */
	public final boolean confirmClose() {
		boolean confirmed = true;
		
		this.sendFocusLost();
		
		if (this.modified && !this.model.isModified()) {
			Object[] options = { this.file == null ? "Save..." : "Save", "Cancel", "Don't Save" };
			
			JOptionPane unsavedPane = new JOptionPane(
				"There are unsaved changes.\nDo you want to save the file before closing?",
				JOptionPane.QUESTION_MESSAGE,
				JOptionPane.YES_NO_OPTION,
				null,
				options,
				options[0]
			);
			
			// The owner is a fresh AppFrame, not this frame.
			JDialog unsavedDialog = unsavedPane.createDialog(new AppFrame(""), "Unsaved Changes");
			
			// Binds a menu-shortcut key to the Don't Save choice anywhere in the dialog.
			JRootPane rootPane = unsavedDialog.getRootPane();
			KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_D, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
			rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke, "DontSave");
			rootPane.getActionMap().put("DontSave", new DialogButtonAction(unsavedPane, options[2]));
			
			unsavedDialog.setVisible(true);
			// Disposes the temporary owner frame created for the dialog.
			unsavedDialog.getOwner().dispose();
			
			if (unsavedPane.getValue() == options[0]) {
				confirmed = this.saveDocument();
			} else if (unsavedPane.getValue() == options[2]) {
				confirmed = true;
			} else {
				// Cancel
				confirmed = false;
			}
		}
		
		// Hides through super.setVisible because this class's setVisible ignores false, then
		// clears the model's owner, detaches each cached EditorPanel and nulls the fields before
		// super.dispose, since this class's dispose does nothing.
		if (confirmed) {
			super.setVisible(false);
			
			if (this.model != null) {
				this.model.setOwner(null);
			}
			
			this.template = null;
			this.model = null;
			
			if (this.view != null) {
				ControlPanel panel = this.view;
				
				if (panel.viewCache != null) {
					for (Object entryObject : panel.viewCache.entrySet()) {
						Map.Entry entry = (Map.Entry) entryObject;
						EditorPanel control = (EditorPanel) entry.getValue();
						
						if (control != null) {
							control.detach();
						}
					}
					
					panel.viewCache = null;
				}
				
				this.view = null;
			}
			
			this.findDialog = null;
			this.undoManager = null;
			
			Container contentPane = this.getContentPane();
			
			if (contentPane != null) {
				contentPane.removeAll();
			}
			
			super.dispose();
			System.gc();
		}
		
		return confirmed;
	}
	
	/**
	 * When undo leaves no significant edit, the window is marked saved with discardEdits false, so
	 * the redo history is kept.
	 */
	public final void onUndo() {
		
		try {
			this.undoManager.undo();
			
			if (!this.undoManager.hasSignificantEdit()) {
				this.markSaved(false);
			}
		} catch (Exception exception) {
			JOptionPane.showMessageDialog(this, "An error occured, and the action could not be undone.");
			exception.printStackTrace();
		}
		
		this.updateUndoRedoState();
	}

	/**
	 * A successful redo always marks the window modified again; the undo and redo actions are
	 * refreshed even if redo throws.
	 */
	public final void onRedo() {
		
		try {
			this.undoManager.redo();
			this.markModified();
		} catch (Exception exception) {
			JOptionPane.showMessageDialog(this, "An error occured, and the action could not be redone.");
			exception.printStackTrace();
		}
		
		this.updateUndoRedoState();
	}
	
	private void updateUndoRedoState() {
		this.getUndoAction().setEnabled(this.undoManager.canUndo());
		this.getRedoAction().setEnabled(this.undoManager.canRedo());
	}
	
	/**
	 * Marks the window modified first; if canUndo is still false after adding the edit,
	 * markSaved(true) clears that mark and the history again.
	 */
	public final void undoableEditHappened(UndoableEditEvent event) {
		this.undoManager.addEdit(event.getEdit());
		this.markModified();
		this.updateUndoRedoState();
		
		if (!this.undoManager.canUndo()) {
			this.markSaved(true);
		}
	}
	
	/**
	 * Reads the file into a fresh model first, so a read failure leaves the current model and view
	 * in place and returns the message. Only after a successful read is the model swapped and the
	 * view rebuilt; if that throws, the previous model reference is restored and an error string
	 * returned.
	 */
	private Object revert() {
		
		FileDocument currentModel = this.model;
		FileDocument newModel = this.template.create();
		
		Object result = openDocument(this.file, newModel);
		
		if (result == null) {
			try {
				this.model = newModel;
				this.buildContent();
				this.pack();
				this.markSaved(true);
				WindowManager.closeChildWindows(this);
			} catch (Throwable exception) {
				exception.printStackTrace();
				result = "Error: Could not revert.";
				this.model = currentModel;
			}
		}
		
		return result;
	}
	
	/**
	 * this.file is non-null here because Revert is enabled only when markModified finds a file.
	 * The file's existence is checked before asking; response 0 is the Revert option.
	 */
	public final void onRevert() {
		
		if (!this.file.exists()) {
			JOptionPane.showMessageDialog(this,
				"Revert cannot take place because the file has\n" +
				"been moved from its original location."
			);
			
			return;
		}
		
		Object[] options = { "Revert", "Cancel" };
		
		int response = JOptionPane.showOptionDialog(this,
			"Do you want to revert to the last saved version of\n" +
			"the file \"" + this.file.getName() + "\"?\n\n" +
			"Your unsaved changes will be lost.",
			"",
			JOptionPane.YES_NO_OPTION,
			JOptionPane.WARNING_MESSAGE,
			null,
			options,
			options[0]
		);
		
		if (response == 0) {
			Object result = this.revert();
			
			if (result != null) {
				JOptionPane.showMessageDialog(this, result);
			}
		}
	}
	
	/**
	 * Creates the dialog on first use and reuses it, handing it the active window's focus owner,
	 * or null when no window is active.
	 */
	public final void onFindReplace() {
		
		if (this.findDialog == null) {
			this.findDialog = new FindReplaceDialog(this);
		}
		
		Window activeWindow = WindowManager.getActiveWindow();
		this.findDialog.focusedComponent = activeWindow == null ? null : activeWindow.getFocusOwner();
		this.findDialog.setVisible(true);
	}
	
	/**
	 * Beeps if Find has never been opened in this frame; otherwise passes 0 to findStep, while
	 * onFindPrevious passes 1.
	 */
	public final void onFindNext() {
		
		if (this.findDialog != null) {
			Window activeWindow = WindowManager.getActiveWindow();
			this.findDialog.focusedComponent = activeWindow == null ? null : activeWindow.getFocusOwner();
			this.findDialog.findStep(0);
		} else {
			Toolkit.getDefaultToolkit().beep();
		}
	}
	
	public final void onFindPrevious() {
		
		if (this.findDialog != null) {
			Window activeWindow = WindowManager.getActiveWindow();
			this.findDialog.focusedComponent = activeWindow == null ? null : activeWindow.getFocusOwner();
			this.findDialog.findStep(1);
		} else {
			Toolkit.getDefaultToolkit().beep();
		}
	}
	
	/**
	 * Calls getSelectedText reflectively, so any focused component with that method can supply the
	 * text; no focus owner or a null or non-String result beeps. The dialog is created if needed
	 * and its find field filled, but it is not shown.
	 */
	public final void onUseSelectionForFind() {
		
		Window activeWindow = WindowManager.getActiveWindow();
		Component focusedComponent = activeWindow == null ? null : activeWindow.getFocusOwner();
		
		if (focusedComponent == null) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		
		String methodName = "getSelectedText";
		Object selection = ReflectionUtil.invokeMethodForResult(focusedComponent, methodName);
		
		if (selection != null && selection instanceof String) {
			if (this.findDialog == null) {
				this.findDialog = new FindReplaceDialog(this);
			}
			
			this.findDialog.findField.setText((String) selection);
		} else {
			Toolkit.getDefaultToolkit().beep();
		}
	}
	
	public final ChainedUndoManager getUndoManager() {
		return this.undoManager;
	}
	
	public final boolean isReplayingEdit() {
		return this.replayingEdit;
	}
	
	public final void setReplayingEdit(boolean replaying) {
		this.replayingEdit = replaying;
	}
	
	/**
	 * Each setSize overload and pack is followed by keepOnScreen, so every size change keeps the
	 * window's bottom within the usable area where it can.
	 */
	public final void setSize(Dimension size) {
		super.setSize(size);
		this.keepOnScreen();
	}
	
	public final void setSize(int width, int height) {
		super.setSize(width, height);
		this.keepOnScreen();
	}
	
	public final void pack() {
		super.pack();
		this.keepOnScreen();
	}
	
	/**
	 * Moves the window up, but not above the top of the usable area. For example, with usable y=0,
	 * height=800, a window at y=100 and height 900 overflows by 200; min(200, 100-0) = 100, so it
	 * moves up 100 to y=0, and a window at y=500 and height 400 moves up 100 to y=400.
	 */
	private void keepOnScreen() {
		int absoluteHeight = this.getSize().height;
		Point location = this.getLocation();
		
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		
		if (ge == null)
			return;
		
		Rectangle usableRect = ge.getMaximumWindowBounds();
		
		if (usableRect == null)
			return;
		
		int screenBottom = usableRect.y + usableRect.height;
		int overflow = (location.y + absoluteHeight) - screenBottom;
		
		if (overflow > 0) {
			int difference = Math.min(overflow, location.y - usableRect.y);
			this.setLocation(location.x, location.y - difference);
		}
	}
	
	/**
	 * Caps each dimension at the usable screen area; a preferred 1000x1200 on a 1280x800 area
	 * becomes 1000x800. Without a graphics environment or bounds, the unclamped size is returned.
	 */
	public final Dimension getPreferredSize() {
		Dimension superSize = super.getPreferredSize();
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		
		if (ge == null)
			return superSize;
		
		Rectangle usableRect = ge.getMaximumWindowBounds();
		
		if (usableRect == null)
			return superSize;
		
		if (superSize.height > usableRect.height) {
			superSize.height = usableRect.height;
		}
		
		if (superSize.width > usableRect.width) {
			superSize.width = usableRect.width;
		}
		
		return superSize;
	}
	
	/**
	 * Collects this frame's FocusHighlight plus those of its child windows from WindowManager;
	 * windows without a root pane or with another kind of glass pane are skipped.
	 */
	public final List<FocusHighlight> getGlassPanes() {
		List<FocusHighlight> glassPanes = new ArrayList<FocusHighlight>();
		
		Component glassPane = this.getGlassPane();
		
		if (glassPane instanceof FocusHighlight) {
			glassPanes.add((FocusHighlight) glassPane);
		}
		
		List childWindows = WindowManager.getChildWindows(this);
		
		Iterator it;
		for (it = childWindows.iterator(); it.hasNext();) {
			Window window = (Window) it.next();
			
			if (window instanceof RootPaneContainer) {
				glassPane = ((RootPaneContainer) window).getGlassPane();
				
				if (glassPane instanceof FocusHighlight) {
					glassPanes.add((FocusHighlight) glassPane);
				}
			}
		}
		
		return glassPanes;
	}
}
