package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

/**
 * Renders a combobox choice. This renderer mutes options that are not selectable.
 */
final class ComboRenderer extends JLabel implements ActionListener, ListCellRenderer {
	/** True if all items are rendered muted and no selection is accepted. */
	private boolean forceMuted;
	
	/** The one remembered object that is currently selected.  
	 * This is restored when an unselectable item is chosen. */
	private Object lastSelected;
	
	/** Hold a reference to the combo we're rendering, to track options properly. */
	private ComboField owner;

	/**
	 * The first remembered selection is the combo's current item, so a rejected first choice
	 * returns to it.
	 */
	public ComboRenderer(ComboField field, boolean forceMuted) { 
		super();
		owner = field; 
		this.forceMuted = forceMuted;
		setOpaque(true);
		setBorder(new EmptyBorder(1,1,1,1));
		lastSelected = field.combo.getSelectedItem();
	}

	/*
	 * Negative indexes are drawn by the combo's original renderer; menu items that are not selectable are drawn muted.
	 */
	@Override
	public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// Index -1 is the closed combo's display area, which keeps the original look.
		if (index < 0) {
			Component comp = owner.originalRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			return comp;
		}
		else {
			// Normal operating mode for menu items
			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			}
			else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}

			// Mute items that are disabled in the spec 
			if (forceMuted || ! isSelectable(value)) { setBackground(ComboField.defaultBackground); setForeground(Color.GRAY); }

			setFont(list.getFont());
			// The empty-string concatenation renders a null value as "null" instead of failing.
			setText("" + value);
			return this;
		}
	}
	
	private static boolean isSelectable(Object val) {
		boolean selectable = true;
		// Values that aren't ListOption are always selectable.
		if (val instanceof ListOption)
			selectable = ((ListOption)val).selectable;
		return selectable;
	}

	/*
	 * Forwards ActionEvents only for selectable selections; otherwise the last good selection is restored.
	 */
	@Override
	public final void actionPerformed(ActionEvent actionEvent) {
		Object val = owner.combo.getSelectedItem();
		
		// Is it selectable, if so, fire the action event
		if (!forceMuted && isSelectable(val)) {
			lastSelected = val;
			owner.onSelect(actionEvent);
		}
		// Re-select the last 'good' selection
		else
			owner.combo.setSelectedItem(lastSelected);
	}
}
