/*
 * A row editor for a color field: a fixed-size swatch button opens a modal color chooser whose
 * listener is given this editor. The editor holds its own copy of the color. setColor records an
 * undo step, updates that copy, repaints the swatch and commits the color to the field. showValue
 * copies the field's color back when that same field reports a change. The row is always 24 pixels
 * tall, while its width comes from the super class.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.event.UndoableEditEvent;

public final class ColorEditor extends LabeledRow
							   implements ActionListener {
	private JButton swatchButton;
	
	/**
	 * The color the swatch shows. It can differ from the field's color until commit runs.
	 */
	Color color;
	
	public ColorNode colorField;
	
	public ColorEditor(final DocumentFrame parent, final ColorNode colorField) {
		super(parent, colorField);
		this.colorField = colorField;
		this.color = this.colorField.getColor();
	}
	
	@Override
	protected final void createControls(final DataNode node) {
		super.createControls(node);
		swatchButton = new ColorSwatchButton(this);
		swatchButton.addActionListener(this);
		swatchButton.setFocusable(false);
		// The button takes the field's enabled flag once, when the controls are created.
		swatchButton.setEnabled(node.isEnabled());
	}
	
	@Override
	protected final void layoutControls(final DataNode node) {
		super.layoutControls(node);
		// Setting the preferred, minimum and maximum sizes to the same 20x20 keeps the layout from
		// stretching or shrinking the swatch.
		final Dimension buttonSize = new Dimension(20, 20);
		swatchButton.setPreferredSize(buttonSize);
		swatchButton.setMinimumSize(buttonSize);
		swatchButton.setMaximumSize(buttonSize);
		// Only when the mrj.version property is set and the border's canonical class name matches
		// exactly is a 3x20 empty label placed before the button.
		if (System.getProperty("mrj.version") != null) {
			final Border border = swatchButton.getBorder();
			if ((border != null) && border.getClass().getCanonicalName()
					.equals("apple.laf.CUIAquaButtonBorder.Dynamic")) {
				final JLabel spacerLabel = new JLabel("");
				final Dimension spacerSize = new Dimension(3, 20);
				spacerLabel.setMinimumSize(spacerSize);
				spacerLabel.setPreferredSize(spacerSize);
				spacerLabel.setMaximumSize(spacerSize);
				panel.add(spacerLabel);
			}
		}
		panel.add(swatchButton);
		final JLabel spacerLabel = new JLabel("  ");
		final Dimension spacerSize = spacerLabel.getMaximumSize();
		// The trailing label may grow to Short.MAX_VALUE wide, so the spare row width goes to it
		// instead of to the swatch.
		spacerSize.width = Short.MAX_VALUE;
		spacerLabel.setMaximumSize(spacerSize);
		panel.add(spacerLabel);
	}
	
	@Override
	public final Dimension getMinimumSize() {
		// Only the height is pinned; the width is whatever super computes.
		return new Dimension(super.getMinimumSize().width, 24);
	}
	
	@Override
	public final Dimension getPreferredSize() {
		return new Dimension(super.getPreferredSize().width, 24);
	}
	
	@Override
	public final Dimension getMaximumSize() {
		return new Dimension(super.getMaximumSize().width, 24);
	}
	
	@Override
	public final void commit() {
		// The audience names both the field and this editor as parties to the change.
		final FieldAudience audience =
				new FieldAudience(this.field, this);
		colorField.setColor(color, audience);
	}
	
	@Override
	protected final void showValue(final DataNode node, final FieldAudience audience) {
		// Changes reported for any other node are ignored.
		if (node == colorField) {
			color = colorField.getColor();
			swatchButton.repaint();
		}
	}
	
	public final void setColor(final Color color) {
		// An undo step is recorded only when a form panel exists and is not replaying an edit. It
		// captures both the old and the new color before the field is overwritten.
		if ((frame != null) && !frame.isReplayingEdit()) {
			final ColorChangeEdit operation = new ColorChangeEdit(
					frame, this.field.getPath(), this.color, color);
			this.frame.undoableEditHappened(
					new UndoableEditEvent(this, operation));
		}
		// The local color is set and repainted before commit, so the field receives exactly the
		// color the swatch now shows.
		this.color = color;
		swatchButton.repaint();
		commit();
	}
	
	@Override
	public final void actionPerformed(final ActionEvent ev) {
		if (ev.getSource() == swatchButton) {
			// The chooser opens on the current color. The dialog is modal, so setVisible blocks
			// until it closes, and no cancel listener is given.
			final JColorChooser colorChooser = new JColorChooser(color);
			final ColorChooserListener listener = new ColorChooserListener(this, colorChooser);
			final JDialog colorChooserDialog = JColorChooser.createDialog(this,
					"Choose Color", true, colorChooser, listener, null);
			GuiUtils.addCloseShortcut(colorChooserDialog, colorChooserDialog.getRootPane());
			colorChooserDialog.setVisible(true);
		}
	}
	
	@Override
	public final void detach() {
		// The field reference is dropped before the super class detaches.
		colorField = null;
		super.detach();
	}
}
