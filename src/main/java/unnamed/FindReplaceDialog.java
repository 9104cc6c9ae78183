package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Stack;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.UndoableEditEvent;

/**
 * Dialog to find and replace text in the fields shown by an editor frame.
 */
public final class FindReplaceDialog extends JDialog implements ActionListener {

	/**
	 * The editor frame that supplies the field tree, the control panel views and the highlight
	 * glass panes; every search runs against its root group.
	 */
	private DocumentFrame owner;
	private JLabel findLabel, replaceLabel;
	JTextField findField;
	private JTextField replaceField;
	private JLabel statusLabel;
	private JCheckBox ignoreCaseBox;
	private JCheckBox wrapAroundBox;
	private JComboBox searchModeBox;
	private JCheckBox restrictBox;
	private JTextField fieldNameField;
	private JButton replaceAllButton, replaceButton, replaceAndFindButton, previousButton, nextButton;

	/**
	 * The current search position. found is the matched field, offset the character offset inside
	 * it, and channel the channel index. An offset of -1 means "no position yet"; -2 means "do not
	 * search inside found again, continue after it".
	 */
	private FindResult searchState = new FindResult(null, -1, 0);
	/**
	 * When set, findStep starts from the selection of the field view that last held focus, and
	 * then clears it.
	 */
	Component focusedComponent;

	/**
	 * Constructor.
	 *
	 * @param owner the editor frame to search in.
	 */
	public FindReplaceDialog(DocumentFrame owner) {
		super(owner);
		this.owner = owner;
		setTitle("Find");
		// check if we are on Mac OSX
		if (System.getProperty("mrj.version") != null) {
			// copy the main window menu bar shortcuts to the dialog
			InputMap inputMap= getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
			// Menu accelerators are copied into this dialog's root pane, so the frame's shortcuts
			// still work while the dialog has focus. The actions are shared with the frame, not
			// copied.
			ActionMap actionMap= getRootPane().getActionMap();
			JMenuBar menuBar= this.owner.getJMenuBar();
			for (int a= 0; a < menuBar.getComponentCount(); a++) {
				JMenu menu;
				if ((menu= menuBar.getMenu(a)) != null) {
					for (int b= 0; b < menu.getItemCount(); b++) {
						JMenuItem menuItem;
						Action action;
						if ((menuItem= menu.getItem(b)) != null && (action= menuItem.getAction()) != null) {
							// A menu action with a non-KeyStroke accelerator or a non-String name
							// throws ClassCastException here; that item is skipped and the rest
							// are still copied.
							try {
								KeyStroke accelerator= (KeyStroke)action.getValue(Action.ACCELERATOR_KEY);
								String name= (String)action.getValue(Action.NAME);
								if (accelerator != null && name != null) {
									inputMap.put(accelerator, name);
									actionMap.put(name, action);
								}
							}
							catch (RuntimeException x) {

							}
						}
					}
				}
			}
		}
		// create the two edit fields to embed into the top part of the panel
		// ==================================================================
		// create a panel to contain all gui elements
		JPanel textPanel= new JPanel();
		textPanel.setLayout(new GridBagLayout());
		textPanel.setBorder(BorderFactory.createEmptyBorder(15, 5, 0, 10));
		findField= new JTextField();
		replaceField= new JTextField();
		GridBagConstraints constr= new GridBagConstraints();
		// Column 0 holds the right-aligned labels. Column 1 gets weightx 1, so only the text
		// fields grow with the dialog.
		constr.insets= new Insets(0, 15, 5,  5);
		constr.fill= GridBagConstraints.HORIZONTAL;
		constr.gridx= 0;
		constr.gridy= GridBagConstraints.RELATIVE;
		findLabel= createLabel("Find:");
		findLabel.setLabelFor(findField);
		textPanel.add(findLabel, constr);
		replaceLabel= createLabel("Replace:");
		replaceLabel.setLabelFor(replaceField);
		textPanel.add(replaceLabel, constr);
		constr.insets.left= 5;
		constr.gridx= 1;
		constr.weightx= 1;
		textPanel.add(findField, constr);
		textPanel.add(replaceField, constr);
		// create the bottom part of the gui, containing the replace and search buttons
		// =================================================================================
		// create a panel to contain the buttons
		JPanel buttonPanel= new JPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 9));
		replaceAllButton= new JButton(" Replace All ");
		replaceAllButton.setToolTipText("Replace the find text by the replace text in all matching fields.");
		replaceAllButton.addActionListener(this);
		replaceButton= new JButton(" Replace ");
		replaceButton.setToolTipText("Replace the find text by the replace text in the current field.");
		replaceButton.addActionListener(this);
		// Replace stays disabled until findStep has highlighted a match in an enabled field;
		// clearHighlights disables it again.
		replaceButton.setEnabled(false);
		replaceAndFindButton= new JButton(" Replace And Find ");
		replaceAndFindButton.setToolTipText("Replace the find text by the replace text\n" +
		        "in the current field, and find the next matching field.");
		replaceAndFindButton.setEnabled(false);
		replaceAndFindButton.addActionListener(this);
		previousButton= new JButton(" Previous ");
		previousButton.setToolTipText("Find the previous field that matches the find criteria.");
		previousButton.addActionListener(this);
		nextButton= new JButton("   Next   ");
		nextButton.setToolTipText("Find the next field that matches the find criteria.");
		nextButton.addActionListener(this);
		// add the buttons to the panel
		buttonPanel.add(replaceAllButton);
		buttonPanel.add(replaceButton);
		buttonPanel.add(replaceAndFindButton);
		buttonPanel.add(previousButton);
		buttonPanel.add(nextButton);

		// create the southern panel for this dialog
		// =========================================
		JPanel southPanel= new JPanel();
		southPanel.setLayout(new BorderLayout());
		// add all buttons to the east
		southPanel.add(buttonPanel, BorderLayout.EAST);

		// add a status label, to be used for reporting errors
		statusLabel= new JLabel();
		statusLabel.setForeground(Color.red);
		statusLabel.setHorizontalAlignment(SwingConstants.CENTER);

		// create the search option controls
		// ======================================
		ignoreCaseBox= new JCheckBox("Ignore Case");
		ignoreCaseBox.setVerticalTextPosition(JCheckBox.TOP);
		wrapAroundBox= new JCheckBox("Wrap Around ");
		wrapAroundBox.setVerticalTextPosition(JCheckBox.TOP);
		searchModeBox= new JComboBox(new String[]{"Contains", "Starts with", "Regular expression"});
		restrictBox= new JCheckBox("Restrict search to fields named:");
		restrictBox.setVerticalTextPosition(JCheckBox.TOP);
		restrictBox.addActionListener(this);
		fieldNameField= new JTextField();
		fieldNameField.setEnabled(false);

		// These tool tips replace the ones set when the buttons were created.
		replaceAllButton.setToolTipText("Replace all occurences of the Find text with the Replace text.");
		replaceButton.setToolTipText("Replace the Find text with the Replace text in the selected field.");
		replaceAndFindButton.setToolTipText("Replace the Find text with the Replace text in the selected field\n" +
		        "and search for the next occurence of the Find text.");
		previousButton.setToolTipText("Search for a previous occurence of the Find text.");
		nextButton.setToolTipText("Search for the next occurence of the Find text.");
		wrapAroundBox.setToolTipText("Continue search when the end or beginning of file is reached.");
		ignoreCaseBox.setToolTipText("Search for all combinations of lowercase or uppercase versions of the text.\n" +
		        "Not applicable for regular expressions.");
		restrictBox.setToolTipText("Restrict search to fields that have a specified name.");

		// Mnemonics are only set when the Mac property is absent, which matches the shortcut
		// copying done above for that platform.
		if (System.getProperty("mrj.version") == null) {
			replaceLabel.setDisplayedMnemonic(KeyEvent.VK_E);
			findLabel.setDisplayedMnemonic(KeyEvent.VK_F);
			replaceButton.setMnemonic(KeyEvent.VK_R);
			previousButton.setMnemonic(KeyEvent.VK_P);
			nextButton.setMnemonic(KeyEvent.VK_N);
			replaceAllButton.setMnemonic(KeyEvent.VK_A);
			// Index 9 of " Replace All " is the 'A' of "All". Without it, the underline would fall
			// on the first 'a', in "Replace".
			replaceAllButton.setDisplayedMnemonicIndex(9);
			replaceAndFindButton.setMnemonic(KeyEvent.VK_D);
			// Index 16 of " Replace And Find " is the final 'd' of "Find", which matches the VK_D
			// mnemonic.
			replaceAndFindButton.setDisplayedMnemonicIndex(16);
			wrapAroundBox.setMnemonic(KeyEvent.VK_W);
			ignoreCaseBox.setMnemonic(KeyEvent.VK_C);
			restrictBox.setMnemonic(KeyEvent.VK_S);
		}

		// add all the parts to the panel
		JPanel optionPanel1= new JPanel();
		optionPanel1.setLayout(new BoxLayout(optionPanel1, BoxLayout.X_AXIS));
		optionPanel1.add(ignoreCaseBox);
		optionPanel1.add(wrapAroundBox);
		optionPanel1.add(searchModeBox);
		JPanel optionPanel2= new JPanel();
		optionPanel2.setLayout(new BoxLayout(optionPanel2, BoxLayout.X_AXIS));
		optionPanel2.add(restrictBox);
		JLabel filler= new JLabel();
		// A 1x1 filler keeps a minimal gap between the check box and the name field in the box
		// layout.
		filler.setPreferredSize(new Dimension(1,1));
		optionPanel2.add(filler);
		optionPanel2.add(fieldNameField);
		JPanel optionPanel= new JPanel();
		optionPanel.setLayout(new BoxLayout(optionPanel, BoxLayout.Y_AXIS));
		optionPanel.add(optionPanel1);
		optionPanel.add(optionPanel2);
		// add status label
		JPanel statusPanel= new MinWidthPanel(this);
		statusPanel.setLayout(new BorderLayout());
		statusPanel.add(statusLabel, BorderLayout.CENTER);

		JPanel centerPanel= new JPanel();
		centerPanel.setLayout(new BorderLayout());
		centerPanel.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 15));
		centerPanel.add(statusPanel, BorderLayout.CENTER);
		centerPanel.add(optionPanel, BorderLayout.EAST);

		// add the three parts of the panel to this dialog
		JPanel panel= (JPanel)getContentPane();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(textPanel);
		panel.add(centerPanel);
		panel.add(southPanel);
		// provide additional cross-platform behavior and look-and-feel of the dialog
		// ==========================================================================
		// hide the dialog when it is closed
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		// set the next button as the default button when pressing the enter key
		getRootPane().setDefaultButton(nextButton);
		GuiUtils.addCloseShortcut(this, this.getRootPane());

		Dimension panelDim= panel.getPreferredSize();
		// The content pane is widened by 10 pixels over its preferred size before pack(), so the
		// packed dialog keeps that extra width.
		panelDim.width+= 10;
		panel.setPreferredSize(panelDim);
		// position the dialog on the best place on the screen
		// ===================================================
		// pack the dialog to best show the maximum of all components
		pack();
		setResizable(false);
		// place the dialog above the editor, or center it on the screen
		Point ownerPos;
		Dimension dialogDim;
		if (((dialogDim= this.getSize()).height < (ownerPos= owner.getLocationOnScreen()).y)) {
			Dimension screenDim= Toolkit.getDefaultToolkit().getScreenSize();
			// The dialog is placed two thirds of the way down the space above the owner. For
			// example, an owner at y=300 and a dialog 150 high give y = 2*150/3 = 100. A negative
			// result is clamped to the top of the screen.
			int y= 2*(ownerPos.y-dialogDim.height)/3; if (y < 0) y= 0;
			this.setLocation((screenDim.width-dialogDim.width)/2, y);
		}
		else
			setLocationRelativeTo(null);
		WindowManager.registerWindow(this);
	}
	
	private static JLabel createLabel(String text) {
		JLabel label;
		label= new JLabel(text);
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		return label;
	}

	/**
	 * Bring up the dialog on the screen.
	 *
	 * @param visible a flag indicating to show or to hide the dialog
	 */
	@Override
	public final void setVisible(boolean visible) {
		if (!visible) {
			// Hiding fades the highlights out over 300 ms and resets the search state, so the next
			// search starts from the beginning again.
			clearHighlights(true);
			GuiUtils.bringToFront(this);
		}
		else {
			statusLabel.setText("");

		}
		// finally, call the inherited method to show or hide the dialog
		super.setVisible(visible);
		if (!visible) {
			// bring the editor to the front
			GuiUtils.bringToFront(owner);
		}
	}
	
	private void clearHighlights(boolean animate) {
		if (owner != null) {
			// With animate, each highlight fades out on its timer; without it, the highlight is
			// removed at once.
			for (FocusHighlight highlight: owner.getGlassPanes()) {
				if (animate)
					highlight.startTimer(300);
				else
					highlight.setTarget(null);
			}
		}
		searchState.reset();
		replaceButton.setEnabled(false);
		replaceAndFindButton.setEnabled(false);
	}
	
	private boolean validateFieldName() {
		boolean valid= true;
		// Only applies while the restrict option is on; an empty name there would match no field.
		if (restrictBox.isSelected() && fieldNameField.getText().length() < 1) {
			JOptionPane.showMessageDialog(this, "Please enter the field name to restrict your search with.", "", JOptionPane.INFORMATION_MESSAGE);
			valid= false;
		}
		return valid;
	}

	/**
	 * Callback method to implement the ActionListener interface. Handles the buttons
	 * and the restrict check box of this dialog.
	 *
	 * @param event the associated ActionEvent
	 */
	@Override
	public final void actionPerformed(ActionEvent event) {
		// check who has fired the event
		if (event.getSource() == nextButton || event.getSource() == previousButton) {
			if (validateFieldName()) {
				// Direction 0 searches forward, 1 searches backward.
				findStep(event.getSource() == nextButton ? 0 : 1);
			}
		}
		else if (event.getSource() == replaceButton) {
			replaceCurrent();
		}
		else if (event.getSource() == replaceAndFindButton) {
			if (validateFieldName() && replaceCurrent()) {
				// The replace part must succeed before the follow-up task is queued; it runs after
				// the current event has been handled.
				SwingUtilities.invokeLater(new FindNextTask(this));
			}
		}
		else if (event.getSource() == replaceAllButton) {
			if (validateFieldName()) {
				TextSearcher matcher;
				if ((matcher= buildMatcher()) != null) {
					// An empty replacement is refused here, so "Replace All" can never delete
					// matches.
					if (replaceField.getText().length() == 0) {
						JOptionPane.showMessageDialog(this, "Please enter the replacement text.", "", JOptionPane.INFORMATION_MESSAGE);
						return;
					}
					setCursor(new Cursor(Cursor.WAIT_CURSOR));
					owner.pushCursor(new Cursor(Cursor.WAIT_CURSOR));
					int total= 0;
					int sofar= 0;
					// All replacements are collected into one compound edit, so a single undo
					// reverts the whole "Replace All".
					CompoundEdit mainEdit= new CompoundEdit(owner, owner.getModel().getPath());
					SearchableField lastMatched= null;
					do {
						// Each call continues after the previously matched field; the loop ends
						// when findMatch returns null. Read-only fields are passed over, as the
						// Replace button is for them.
						if ((lastMatched= findMatch(matcher, lastMatched, 0)) != null && lastMatched.isEnabled()) {
							// The value before any replacement is captured so the undo edit can
							// restore it.
							String oldValue= lastMatched.toString();
							int oldSofar= sofar;
							for (int ch= 0; ch < lastMatched.getDefaultLength(); ch++) {
								int lastOffset= lastMatched.indexOf(ch, matcher, -1);
								while (lastOffset != -1) {
									total++;
									// total counts every match and sofar counts only the
									// replacements accepted by the field. A rejected value still
									// counts toward total.
									if (lastMatched.trySetValue(ch, matcher, lastOffset, replaceField.getText())) {
										sofar++;
									}
									// The next search starts after the inserted text, so a
									// replacement that contains the find text is not matched
									// again. For example, replacing "a" with "aa" at offset 3
									// resumes at offset 5 (indexOf finds matches after the
									// offset it is given, here 4).
									lastOffset= lastMatched.indexOf(ch, matcher, lastOffset+replaceField.getText().length()-1);
								}
							}
							// An undo edit is only recorded for fields where at least one
							// replacement succeeded.
							if (sofar > oldSofar) {
								TextFieldEdit edit= new TextFieldEdit(owner, lastMatched.getPath(), oldValue, lastMatched.toString(), true);
								mainEdit.add(edit);
							}
						}
					} while (lastMatched != null);
					// An empty compound edit is not posted, so the undo history is unchanged when
					// nothing was replaced.
					if (sofar != 0) {
						owner.undoableEditHappened(new UndoableEditEvent(this, mainEdit));
					}
					if (total == sofar) {
						statusLabel.setText(sofar+" Replaced");
					}
					else {
						String sofarStr= ""+sofar;
						String totalStr= ""+total;
						// The "sofar / total" form is only shown while both numbers together fit
						// in 8 digits. For example, 12345 and 67890 give 10 digits, so only "12345
						// Replaced" is shown.
						if (sofarStr.length() + totalStr.length() > 8)
							statusLabel.setText(sofarStr+" Replaced");
						else
							statusLabel.setText(sofarStr+" / "+totalStr+" Replaced");
					}
					setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					owner.popCursor();
				}
			}
		}
		else if (event.getSource() == restrictBox) {
			fieldNameField.setEnabled(restrictBox.isSelected());
			if (restrictBox.isSelected()) fieldNameField.requestFocus();
		}
	}
	
	/**
	 * Returns null after telling the user why, when the find text is empty or the regular
	 * expression does not compile. Callers treat null as "abort".
	 */
	private TextSearcher buildMatcher() {
		TextSearcher matcher= null;
		if (findField.getText().length() == 0) {
			JOptionPane.showMessageDialog(this, "Please enter some text that you want to find.", "", JOptionPane.INFORMATION_MESSAGE);
		}
		else {
			Pattern pattern= null;
			// In regular expression mode, the ignore case option is not used.
			if (searchModeBox.getSelectedItem().equals("Regular expression")) {
				try {
					pattern= Pattern.compile(findField.getText());
				}
				catch (PatternSyntaxException x) {
					JOptionPane.showMessageDialog(this, "Invalid regular expression. Please revise the syntax and try again.", "", JOptionPane.INFORMATION_MESSAGE);
					return null;
				}
			}
			if (pattern != null) {
				matcher= new PatternSearcher(pattern);
			}
			else {
				if (searchModeBox.getSelectedItem().equals("Starts with")) {
					matcher= new PrefixMatcher(findField.getText(), ignoreCaseBox.isSelected());
				}
				else {
					matcher= new ContainsMatcher(findField.getText(), ignoreCaseBox.isSelected());
				}
			}
		}
		return matcher;
	}

	private SearchableField findMatch(TextSearcher matcher, DataNode perimeter, int direction) {
		SearchableField foundField= null;
		FieldGroup root= owner.getModel();
		// A null perimeter searches the whole tree from the root; otherwise the search starts in
		// the perimeter's parent group, relative to the perimeter.
		FieldGroup startGroup= perimeter == null ? root : perimeter.getParent();
		foundField= startGroup.findByFilter(matcher, direction, perimeter);
		// skip fields that do not have the requested name
		if (foundField != null && restrictBox.isSelected() && !fieldNameField.getText().equals(foundField.getName())) {
			// A field with the wrong name becomes the new perimeter, so the search continues past
			// it until a field with the right name is found or nothing is left.
			foundField= findMatch(matcher, foundField, direction);
		}
		return foundField;
	}

	private boolean replaceCurrent() {
		boolean success= false;
		TextSearcher matcher;
		if ((matcher= buildMatcher()) != null) {
			if (replaceField.getText().length() == 0) {
				JOptionPane.showMessageDialog(this, "Please enter the replacement text.");
			}
			else if (searchState.found == null) {
				JOptionPane.showMessageDialog(this, "Please find a field, before replacing.", "", JOptionPane.INFORMATION_MESSAGE);
			}
			else {
				ControlPanel panelView= owner.getView();
				EditorPanel valueView= panelView.findView(searchState.found);
				// Replaces at the offset and channel stored by the last successful find. It fails
				// if the field content has since changed or the new value is rejected.
				if (!valueView.replaceMatch(searchState.channel, matcher, replaceField.getText(), searchState.offset)) {
					JOptionPane.showMessageDialog(this, "Could not replace. Perhaps the field no longer contains\n" +
					    "the text, or the new value failed to validate.", "", JOptionPane.INFORMATION_MESSAGE);
				}
				else {
					success= true;
				}
			}
		}
		return success;
	}
	
	/**
	 * Returns the offset of a match in channel startChannel, or -1. Forward searches from
	 * startOffset. Backward returns the last match that begins before startOffset; -1 means the
	 * whole channel.
	 */
	private static int findPosition(SearchableField record, TextSearcher matcher, int direction, int startOffset, int startChannel) {
		int offset= -1;
		if (direction == 0) {
			offset= record.indexOf(startChannel, matcher, startOffset);
		}
		else {
			// backwards: take the last match that lies before the start offset
			if (startOffset == -1) startOffset= Integer.MAX_VALUE;
			int lastFound= -1;
			int found= -1;
			// The channel is scanned from its start, keeping the last match before the limit. For
			// example, with matches at 2, 7 and 12 and a limit of 10, the result is 7.
			do {
				found= record.indexOf(startChannel, matcher, lastFound);
				if (found >= startOffset || found == -1) break;
				lastFound= found;
			} while (true);
			offset= lastFound;
		}
		return offset;
	}

	public final void findStep(int direction) {
		boolean highlight= false;
		TextSearcher matcher;
		if ((matcher= buildMatcher()) != null) {
			if (focusedComponent != null) {
				if (focusedComponent != null) {
					// start the search at the selection of the last focused field view
					EditorPanel valueView= null;
					Component comp= focusedComponent;
					do {
						// Views marked skippable are passed over, so the search starts from the
						// nearest real field view around the focused component.
						valueView= (EditorPanel)SwingUtilities.getAncestorOfClass(EditorPanel.class, comp);
						comp= valueView;
					} while (valueView != null && valueView.isSkippable());
					if (valueView != null) {
						DataNode modelNode= valueView.getModelNode();
						// For a list editor, the search starts at the closest valid node before
						// the shown entry, climbing up the groups when no earlier sibling is
						// valid. If there is none, the search starts from the top.
						if (valueView instanceof ListEditorPanel) {
							ListEditorPanel listEditor= (ListEditorPanel)valueView;
							ArrayField array= (ArrayField)modelNode;
							DataNode child= array.getChild(listEditor.getSelectedPosition());
							FieldGroup parent= child.getParent();
							DataNode earlier= null;
							// look for the closest valid node before the shown list entry
							while (parent != null) {
								int childIndex= parent.indexOfChild(child);
								boolean found= false;
								for (int a= childIndex - 1; a >= 0; a--) {
									DataNode candidate= parent.getChild(a);
									if (candidate.isValid()) {
										earlier= candidate;
										found= true;
										break;
									}
								}
								if (found) break;
								child= parent;
								parent= parent.getParent();
							}
							modelNode= earlier;
							if (earlier == null) searchState.reset();
						}
						if (modelNode != null) {
							// A different field resets the stored offset and channel, so they are
							// never applied to the wrong field.
							if (modelNode != searchState.found) {
								searchState.reset();
								searchState.found= modelNode;
							}
							int[] selectionRange;
							if ((selectionRange= valueView.getSelection()) != null) {
								// The selection span holds the channel at index 0, the selection
								// end at index 1 and the selection start at index 2.
								searchState.channel= selectionRange[0];
								if (direction == 0) {
									// start a forward search with the last selected point
									searchState.offset= selectionRange[1];
								}
								else {
									// start a backward search with the first selected point
									searchState.offset= selectionRange[2];
								}
							}
						}
					}
				}
                
				GuiUtils.fireFocusLost(focusedComponent);
				focusedComponent= null;
			}
			FindResult foundState= new FindResult();
			FindResult lastState= new FindResult(searchState.found, searchState.offset, searchState.channel);
			// see if we have to continue search inside the last found field
			if (lastState.found instanceof SearchableField && lastState.offset != -2) {
				SearchableField lastRecord= (SearchableField)lastState.found;
				foundState.offset= findPosition(lastRecord, matcher, direction, lastState.offset, lastState.channel);
				// didn't find? search in the following channels
				while (foundState.offset == -1 && lastState.channel + 1 < lastRecord.getDefaultLength()) {
					foundState.offset= findPosition(lastRecord, matcher, direction, -1, ++lastState.channel);
				}
				if (foundState.offset != -1) {
					foundState.found= lastState.found;
					foundState.channel= lastState.channel;
				}
			}
			if (foundState.found == null) {
				foundState.found= findMatch(matcher, lastState.found, direction);
				if (foundState.found == null && wrapAroundBox.isSelected()) {
					foundState.found= findMatch(matcher, null, direction);
					// A wrap-around that lands on the starting field again counts as no new match.
					if (foundState.found == lastState.found)
						foundState.found= null;
				}
				if (foundState.found != null) {
					SearchableField record= (SearchableField)foundState.found;
					foundState.channel= 0;
					foundState.offset= findPosition(record, matcher, direction, -1, foundState.channel);
					// In a newly found field, the search uses the first channel that contains a
					// match.
					while (foundState.offset == -1 && foundState.channel + 1 < record.getDefaultLength()) {
						foundState.channel++;
						foundState.offset= findPosition(record, matcher, direction, -1, foundState.channel);
					}
				}
			}
			if (foundState.found == null) {
				clearHighlights(false);
				statusLabel.setText("No Field Found ");
				Toolkit.getDefaultToolkit().beep();
				findField.requestFocus();
			}
			else {
				// select this channel
				ControlPanel panelView= owner.getView();
				// make sure it's visible on the screen
				boolean firstTime= !isVisible();
				int nextOffset= foundState.offset;
				int nextChannel= foundState.channel;
				DataNode field= foundState.found;
				EditorPanel valueView= panelView.findView(field);
				EditorPanel topView= valueView;
				// collect the ancestor views that have to be opened, the outermost one ends on top
				Stack ancestors= new Stack();
				DataNode modelNode= field;
				DataNode parent= field.getParent();
				EditorPanel lastComponent= valueView;
				do {
					EditorPanel ancestor= panelView.findView(parent);
					if (topView == null) topView= ancestor;
					// Only ancestors that need action are recorded: option items, binary
					// documents, group views (a closed section holds its fields hidden), and views
					// that do not already contain the previous view.
					if (parent instanceof ArrayElement || parent instanceof TabGroupNode || ancestor instanceof GroupEditor ||
					    !GuiUtils.isAncestorOf(ancestor, lastComponent)) {
						Object[] info= new Object[] {ancestor, modelNode, parent};
						ancestors.push(info);
					}
					lastComponent= ancestor;
					modelNode= parent;
					parent= parent.getParent();
					// For a merged array, the walk continues through its parallel array instead.
					if (parent instanceof ArrayField && "merge".equals(((ArrayField)parent).getDisplayType()))
						parent= ((ArrayField)parent).getParallelArray();
				} while (parent != null);
				// Each container on the path is opened in turn: group editors are opened, and list
				// and tab panels are switched to the entry that holds the match.
				while (!ancestors.isEmpty()) {
					Object[] info= (Object[])ancestors.pop();
					EditorPanel ancestorView= (EditorPanel)info[0];
					DataNode ancestor= (DataNode)info[1];
					if (ancestorView == null) ancestorView= panelView.findView((DataNode)info[2]);
					if (ancestorView instanceof GroupEditor) {
						GroupEditor groupEditor= (GroupEditor)ancestorView;
						CollapsibleSection section= groupEditor.section;
						if (section != null && !section.isActive())
							section.activate();
						else if (groupEditor.mode == 4 && groupEditor.listener != null)
							groupEditor.listener.actionPerformed(null);
					}
					else if (ancestorView instanceof ListEditorPanel) {
						ListEditorPanel listEditor= (ListEditorPanel)ancestorView;
						listEditor.setSelectedPosition(((ArrayElement)ancestor).index);
					}
					else if (ancestorView instanceof TabbedOptionPanel) {
						TabbedOptionPanel optionPanel= (TabbedOptionPanel)ancestorView;
						int index= ancestor.getParent().indexOfChild(ancestor);
						optionPanel.setSelectedPosition(index);
					}
					// For option items, the enclosing viewport is scrolled vertically when the
					// target's position is outside its visible area.
					if (info[2] instanceof ArrayElement) {
						JViewport viewport= null;
						EditorPanel ancestorParent= panelView.findView((DataNode)info[1]);
						if (ancestorView == null)
							viewport= (JViewport)GuiUtils.getAncestorAtLevel(ancestorParent, 4, JViewport.class);
						else
							viewport= (JViewport)GuiUtils.getAncestorAtLevel(ancestorView, 2, JViewport.class);
						if (viewport != null) {
							EditorPanel view= topView == null && ancestorParent != null ? ancestorParent : topView;
							Point loc= SwingUtilities.convertPoint(ancestorParent.getParent(), view.getX(), view.getY(), viewport.getView());
							Rectangle viewRectangle= viewport.getViewRect();
							if (!viewRectangle.contains(loc))
								viewport.setViewPosition(new Point(0, loc.y));
						}
					}
				}
				if (valueView == null) valueView= panelView.findView(field);
				EditorPanel target= valueView;
				Window window= null;
				if ((window= GuiUtils.getWindowAncestor(valueView)) != null && window instanceof RootPaneContainer) {
					RootPaneContainer container= (RootPaneContainer)window;
					Component comp= null;
					FocusHighlight glassPane= null;
					// The window's glass pane is reused when it is already a FocusHighlight;
					// otherwise one is installed.
					if ((comp= container.getGlassPane()) instanceof FocusHighlight) {
						glassPane= (FocusHighlight)comp;
					}
					else {
						glassPane= new FocusHighlight();
						container.setGlassPane(glassPane);
					}
					DocumentFrame root= null;
					if ((root= target.frame) != null) {
						// Highlights in the other windows of the same editor are cleared, so only
						// one match is marked at a time.
						for (FocusHighlight listener: root.getGlassPanes())
							listener.setTarget(null);
					}
					glassPane.setTarget(target);
					// The timer is only started when the dialog was not yet visible when this
					// match was shown.
					if (firstTime) glassPane.startTimer(500);
					highlight= target.highlightMatch(nextChannel, matcher, nextOffset);
				}
				else {
					System.err.println("Could not find window of ancestor... "+field.getName());
				}
				if (highlight) {
					searchState= foundState;
					GuiUtils.bringToFront(window);
					statusLabel.setText("");
					// Replacing is only offered for enabled fields.
					replaceButton.setEnabled(foundState.found.isEnabled());
					replaceAndFindButton.setEnabled(foundState.found.isEnabled());
					// Shows the found field's name in the restrict box, but only while the
					// restriction is off, so the user's filter is never overwritten.
					if (foundState.found.getName() != null && foundState.found.getName().length() > 0 && !restrictBox.isSelected())
						fieldNameField.setText(foundState.found.getName());
				}
				else {
					// the match could not be shown, search again after this field
					searchState.found= foundState.found;
					searchState.channel= foundState.channel;
					// Offset -2 makes the recursive call skip this field and continue after it.
					// The recursion ends when a match can be shown or no field is found.
					searchState.offset= -2;
					findStep(direction);
				}
			}
		}
	}
	
}
