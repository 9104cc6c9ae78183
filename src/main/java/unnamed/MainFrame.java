package unnamed;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Frame listing the available file format definitions; it also serves as the comparator that sorts
 * them by caption.
 */
public final class MainFrame extends AppFrame implements ActionListener, Comparator {

	// Singleton
	private static MainFrame instance = null;
	/**
	 * Lazily builds the single frame on first call, without synchronization, so it should only be
	 * called from the event thread.
	 */
	public static MainFrame getInstance() {
		if (instance == null) {
			instance = new MainFrame();
			// Definitions are loaded before sizing so the preferred size reflects the filled list.
			instance.loadDefinitions(DefinitionList.getInstance());

			MainFrame frame = instance;

			// Size adjustments - keep the content size within limits
			Dimension size = frame.getContentPane().getPreferredSize();
			// Clamps the content to between 335x280 and 400x400; a preferred size of 500x100
			// becomes 400x280.
			if (size.height > 400)
				size.height = 400;
			else if (size.height < 280)
				size.height = 280;
			if (size.width > 400)
				size.width = 400;
			else if (size.width < 335)
				size.width = 335;
			frame.getContentPane().setPreferredSize(size);

			// Pack and go
			frame.pack();
			// Installed after pack so the clamped size is the one in effect; 300x200 is passed as
			// the dimension argument.
			GuiUtils.keepSizeOnResize(frame, new Dimension(300, 200));
			// A null reference centres the frame on the screen.
			frame.setLocationRelativeTo(null);
		}
		return instance;
	}

	/** List of file types to be displayed. */
	JList formatList;

	private JScrollPane listScroll;
	private JButton openButton;
	private JButton newButton;
	private JButton aboutButton;
	private JButton refreshButton;

	JPopupMenu popupMenu;

	// Singleton
	private MainFrame()
	{
		// The base constructor runs before these fields are assigned, so any call it makes back
		// into this class sees them as null.
		super("FileCarver");

		// Disable unused actions
		getCutAction().setEnabled(false);
		getCopyAction().setEnabled(false);
		getPasteAction().setEnabled(false);
		setActionsEnabled(true);

		WindowManager.registerWindow(this);

		// Create UI components
		JPanel content = (JPanel) getContentPane();
		content.setLayout(new GridBagLayout());
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		openButton = new JButton("Open File...");
		openButton.setToolTipText("Open a file using the selected file format definition.");
		openButton.addActionListener(this);

		newButton = new JButton("New File...");
		newButton.setToolTipText("Create a new file using the selected file format definition.");
		newButton.addActionListener(this);

		// Create the formatList and install hover-select and popup-menu listeners
		formatList = new JList(new DefaultListModel());
		// One handler serves both motion and button events, so it is registered as both kinds of
		// listener.
		ListPopupHandler l = new ListPopupHandler(this);
		formatList.addMouseMotionListener(l);
		formatList.addMouseListener(l);
		// Create the formatLists popup menu items
		popupMenu = new JPopupMenu();
		popupMenu.add(new JMenuItem(getNewAction()));
		popupMenu.add(new JMenuItem(getOpenAction()));

		formatList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listScroll = new JScrollPane(formatList);

		// Add all the components
		GridBagConstraints gbc = new GridBagConstraints();
		// Only the list gets the right inset; it is reset to 0 before the buttons are added.
		gbc.insets.right = 10;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.weightx = 1;
		// Height 6 lets the list span the rows of the button column to its right.
		gbc.gridheight = 6;
		gbc.fill = GridBagConstraints.BOTH;
		getContentPane().add(listScroll, gbc);

		// Create the right group of buttons
		gbc.insets.right = 0;
		gbc.gridx = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.SOUTH;

		// If this is MRJ, only the new and open buttons are shown
		if (System.getProperty("mrj.version") == null) {
			aboutButton = new JButton("About...");
			aboutButton.setToolTipText("Show FileCarver and registration information.");
			aboutButton.addActionListener(this);

			refreshButton = new JButton("Refresh List");
			refreshButton.setToolTipText("Reload the list of file format definitions.");
			refreshButton.addActionListener(this);

			gbc.insets.bottom = 4;
			content.add(newButton, gbc);
			content.add(openButton, gbc);

			gbc.insets.top = 1;
			gbc.insets.bottom = 5;
			content.add(new JSeparator(), gbc);

			gbc.insets.top = 0;
			gbc.insets.bottom = 0;
			content.add(refreshButton, gbc);

			aboutButton.setMnemonic(KeyEvent.VK_A);
			refreshButton.setMnemonic(KeyEvent.VK_R);
			openButton.setMnemonic(KeyEvent.VK_O);
			newButton.setMnemonic(KeyEvent.VK_N);

			// The empty label takes all spare vertical space, which pushes the about button to the
			// bottom.
			gbc.weighty = 1;
			content.add(new JLabel(), gbc);
			gbc.weighty = 0;
			content.add(aboutButton, gbc);
		}
		else {
			// Same column constraints as the other branch, but with no insets, separator or
			// mnemonics.
			content.add(newButton, gbc);
			content.add(openButton, gbc);

			gbc.weighty = 1;
			content.add(new JLabel(), gbc);
		}

		// Setup the accelerator keys - Cmd+N = New; Cmd+O = Open;
		KeyStroke kNew  = KeyStroke.getKeyStroke( KeyEvent.VK_N, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() );
		KeyStroke kOpen = KeyStroke.getKeyStroke( KeyEvent.VK_O, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() );

		// WHEN_IN_FOCUSED_WINDOW lets the shortcuts work whichever child has focus.
		getRootPane().getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( kNew, "NEW_FILE" );
		getRootPane().getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( kOpen, "OPEN_FILE" );

		// These names must match the input map keys above, or the keystrokes do nothing.
		getRootPane().getActionMap().put("NEW_FILE", getNewAction());
		getRootPane().getActionMap().put("OPEN_FILE", getOpenAction());
	}

	/**
	 * Create the menu bar for our application.
	 */
	@Override
	protected final JMenuBar createMenuBar(AppFrame frm) {
		JMenuBar mb = new JMenuBar();
		JMenu menu = null;

		// File
		menu = new JMenu("File");
		menu.setMnemonic(KeyEvent.VK_F);
		menu.add(new JMenuItem(getNewAction()));
		menu.add(new JMenuItem(getOpenAction()));
		menu.add(new RecentMenu());
		menu.addSeparator();
		menu.add(new JMenuItem(getSaveAsAction()));
		menu.addSeparator();
		menu.add(new JMenuItem(getCloseAction()));
		mb.add(menu);

		// Help
		menu = new JMenu("Help");
		menu.setMnemonic(KeyEvent.VK_H);
		addOpenItems(menu);
		menu.addSeparator();
		menu.add(new JMenuItem(getAcknowledgementsAction()));
		mb.add(menu);

		return mb;
	}

	/**
	 * Cut, copy and paste are deliberately left out so they stay disabled.
	 */
	private void setActionsEnabled(boolean enabled) {
		// Actions we care about disabling
		getNewAction().setEnabled(enabled);
		getOpenAction().setEnabled(enabled);
		getCloseAction().setEnabled(enabled);
		getSaveAsAction().setEnabled(enabled);
	}

	/**
	 * Shows or hides the frame; when it is shown, a repaint task is queued on the event thread.
	 */
	@Override
	public final void setVisible(boolean visible) {

		// The bring-to-front action is updated whether the frame is shown or hidden.
		super.setVisible(visible);

		// Repaint when showing
		if (visible) {
			// Deferred so the repaint runs after the show has been processed.
			SwingUtilities.invokeLater(new RepaintTask(this));
		}

		WindowManager.getBringAllToFrontAction().updateEnabled();
	}

	/**
	 * Sorts the shared list in place by caption, then rebuilds the model and selects the first
	 * entry.
	 */
	private void loadDefinitions(DefinitionList defList) {
		// Create and fill the list of definitions

		DefaultListModel model = (DefaultListModel) formatList.getModel();
		model.removeAllElements();

		// Sort the fileDefinitions, then move them into the model
		Collections.sort(defList, this);

		for (int i = 0; i < defList.size(); i++) {
			model.addElement( defList.get(i));
		}

		// On an empty list, index 0 does not exist, so no row ends up selected.
		formatList.setSelectedIndex(0);
	} /* end of loadDefinitions() */

	@Override
	public final void actionPerformed(ActionEvent e) {
		// The about and refresh fields are null in MRJ mode, but comparing against null is
		// harmless because the source is never null.
		if (e.getSource() == openButton)
			onOpen();
		else if (e.getSource() == newButton)
			onNew();
		else if (e.getSource() == this.aboutButton)
			AboutPanel.showAbout();
		else if (e.getSource() == this.refreshButton)
			onRefreshList();
	}

	@Override
	public final boolean confirmClose() {
		// Hide, but don't dispose
		super.setVisible(false);

		WindowManager.getBringAllToFrontAction().updateEnabled();

		// Must come after hiding, so this frame no longer counts as an open window.
		WindowManager.exitIfNoWindows();

		return true;
	}

	/**
	 * Open a file using a particular definition, asking first if its size is outside the definition's limits.
	 * Returns an object to show the user as an error, or null.
	 */
	public static Object openDefinitionFile(Window parent, FileDefinition definition, File file)
	{
		Object result = null;

		if (file.isDirectory())
			JOptionPane.showMessageDialog(parent, "Opening directories is not supported.",
					"", JOptionPane.WARNING_MESSAGE);
		else {
			// Check if the specified file is of the proper size
			FileDocument document = definition.create();
			// Set this if the user clicks OK or if no errors occur
			boolean sizeCheckOK = true;

			// Only do a size check when auto-detection isnt used
			if (document.getInputFilterClass() == null) {
				// Holds the tail of the warning message; it stays null when the size is within the
				// limits.
				String tooBigSmallStr = null;

				// Both bounds are inclusive, so a file of exactly the min or max length passes.
				if (document.getMinSize() > file.length())
					tooBigSmallStr = "\" is smaller than the minimum\n";

				else if (file.length() > document.getLength())
					tooBigSmallStr = "\" is larger than the maximum\n";

				if (tooBigSmallStr != null) {
					// Show an (OK/Cancel) error dialog.
					KeyStroke okKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_O, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
					DialogButton okBtn = new DialogButton("Open", okKeyStroke, KeyEvent.VK_O);

					KeyStroke cancelKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
					DialogButton cancelBtn = new DialogButton("Cancel", cancelKeyStroke, KeyEvent.VK_C);

					Object[] options = {okBtn, cancelBtn};
					JOptionPane pane = new JOptionPane("The file \"" + file.getName() + tooBigSmallStr + "size of the specified file format.\n\n" +
							"Are you sure you want to attempt opening it?\n\n",
							JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION,
							null, options, options[1]);

					JDialog dialog = pane.createDialog(parent, "");
					dialog.setVisible(true);
					Object val = pane.getValue();

					// Only an explicit press of Open keeps the size check passing.
					if (val == null || val != options[0])
						sizeCheckOK = false;
				}

			}

			if (sizeCheckOK) {
				// Ask DocumentFrame for an existing result for this file
				result = DocumentFrame.openDocument(file, document);

				if (result == null) {
					// Open the file in a new frame
					DocumentFrame.open(parent, definition, document, file);
				}
			}
		}

		return result;
	}

	/**
	 * Select a file name from the user and open it with the selected definition.
	 */
	@Override
	public final void onOpen() {
		FileDefinition definition = (FileDefinition) formatList.getSelectedValue();

		// Tell the user if they didnt select a format
		if (definition == null) {
			JOptionPane.showMessageDialog(this,
					"You must first select a file type of the file you want to open!", "",
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		// Actions are disabled while the modal chooser is open so New, Open, Save As and Close can't
		// be triggered again.
		setActionsEnabled(false);

		// Get a filename to open from the user; this should be an existing file...
		File file = GuiUtils.chooseOpenFile(this, "Open");

		setActionsEnabled(true);

		if (file != null) {
			int defIndex = formatList.getSelectedIndex();
			ListModel model = formatList.getModel();
			// The index is checked again because the selection may have changed while the chooser
			// was open.
			if (defIndex < 0 || defIndex >= model.getSize()) {
				JOptionPane.showMessageDialog(this, "Error: Invalid definition index passed to performOpenFile().", "",
						JOptionPane.ERROR_MESSAGE);
				return;
			}

			pushCursor(new Cursor(Cursor.WAIT_CURSOR));
			Object error = openDefinitionFile(this, (FileDefinition) model.getElementAt(defIndex), file);
			// If openDefinitionFile throws, popCursor is never reached, so the wait cursor
			// would remain.
			popCursor();

			if (error != null)
				JOptionPane.showMessageDialog(this, error, "", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Open a new, empty file of the selected type.
	 */
	@Override
	public final void onNew() {
		FileDefinition definition = (FileDefinition) formatList.getSelectedValue();

		// Tell the user if they didnt select a format
		if (definition == null) {
			JOptionPane.showMessageDialog(this,
					"You must first select a file type of the file you want to create!", "",
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		// Create a blank document frame
		DocumentFrame.open(this, definition, definition.create(), (File) null);
	}

	/**
	 * Reload the list of file format definitions and reselect the previously selected one.
	 */
	@Override
	public final void onRefreshList() {
		try {
			// Find the current definition
			FileDefinition currentDefinition = (FileDefinition) formatList.getSelectedValue();
			// The title is captured before reloading because the old definition objects are
			// replaced.
			String title = currentDefinition != null ? currentDefinition.title : null;

			// Get a list of the available file definitions
			ArrayList list = FileCarver.loadDefinitions(this);

			// An empty load leaves the current list and model untouched.
			if (list.size() == 0) {
				JOptionPane.showMessageDialog(this, "No file format definitions found. Reloading aborted.");
				return;
			}

			DefinitionList defList = DefinitionList.getInstance();

			// Regenerate the fileDefinitions list from the loaded data
			defList.clear();
			defList.addAll(list);

			// Pass it into the JList for display
			DefaultListModel model = (DefaultListModel) formatList.getModel();
			// Redundant with the same clear in loadDefinitions, but harmless.
			model.removeAllElements();
			loadDefinitions(defList);

			// Reselect the previously selected definition by its title
			if (title != null) {
				// This matches against the sorted list, whose indexes line up with the model. If
				// no title matches, the first row stays selected.
				for (int i = 0; i < defList.size(); i++) {
					FileDefinition def = (FileDefinition) defList.get(i);

					// Found it
					if (title.equals(def.title) ) {
						formatList.setSelectedIndex(i);
						break;
					}
				}
			}
		}
		catch (Exception e) {
			// Any failure, including a cast failure, is reported in a dialog instead of being
			// propagated.
			JOptionPane.showMessageDialog(this, "Error Reloading Definitions: " + e.toString() + "\n\n" + Bits.stackTrace(e));
		}

	} /* end of onRefreshList() */

	/**
	 * Sort based on the definition's caption, ignoring case.
	 */
	@Override
	public final int compare(Object d1, Object d2) {
		FileDefinition def1 = (FileDefinition) d1;
		FileDefinition def2 = (FileDefinition) d2;
		// Throws NullPointerException if either caption is null, and ClassCastException for
		// elements that aren't FileDefinition.
		return def1.caption.compareToIgnoreCase(def2.caption);
	}
}
