/*
 * The text part of an OtherComboBox, used for typing a value outside the list. Once sizeToContent
 * has run, every document change and focus loss calls commitText, which selects the matching entry
 * in the owner's combo. setValue routes a value either to this text or to the owner's combo
 * depending on where it is found.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class ComboTextField
extends			TextFieldEditor
implements		FocusListener, DocumentListener
{
	private OtherComboBox owner;
	
	public ComboTextField (OtherComboBox owner, DocumentFrame frame, DataNode field)
	{
		super (frame, field);
		
		this.owner = owner;
		
		setBorder (null);
		
		// Under Apple's runtime with a Java version other than 1.5, a 2-pixel left margin replaces
		// the removed border.
		if (System.getProperty ("mrj.version") != null)
		{
			String version = System.getProperty ("java.version");

			if (!version.startsWith ("1.5"))
			{
				setBorder (BorderFactory.createEmptyBorder (0, 2, 0, 0));
			}
		}
	}
	
	public final boolean isTextOnly ()
	{
		return true;
	}
	
	public final String getName ()
	{
		// The look-and-feel may ask while the panel is built, before the owner is set.
		return owner == null ? super.getName () : owner.getName ();
	}
	
	public final void sizeToContent ()
	{
		// The width is the field's own overhead plus the widest normalized option, skipping the
		// other label, clamped to 60..300; e.g. preferred 50 over text 30 gives overhead 20, and a
		// 45-pixel option makes 65.
		Dimension size = textField.getPreferredSize ();
		FontMetrics fm = textField.getFontMetrics (
				textField.getFont ());
		
		int overHead = size.width - 
					   fm.stringWidth (textField.getText ());
		
		ComboBoxModel values = owner.comboModel;
		
		for (int i = 0; i < values.getSize (); i++)
		{
			Object value = owner.comboModel.getElementAt (i);
			
			if (value == OtherComboBox.otherLabel) continue;
			
			int width = overHead + 
						fm.stringWidth (field.normalizeValue (((ListOption) value).value));
			
			if (width > size.width) size.width = width;
		}
		
		if (size.width < 60)  size.width = 60;
		if (size.width > 300) size.width = 300;
		
		textField.setPreferredSize (size);
		
		// The listeners are added only here, so commitText never runs before sizing.
		textField.getDocument ().addDocumentListener (this);
		textField.addFocusListener (this);
	}
	
	void setPendingValue (String value, FieldAudience updateSignal)
	{
		textBinding.setValueAndRecord (value, updateSignal, false);
	}
	
	public final void setValue (final String value, final FieldAudience updateSignal)
	{
		int index = owner.indexOfValue (value);
		
		// A value matching the last model entry or the current selection is shown in the text; any
		// other value goes to the owner's combo.
		if (index == owner.comboModel.getSize () - 1 || index == owner.combo.getSelectedIndex ())
		{
			super.setValue (value, updateSignal);
		}
		else
		{
			owner.setValue (value, updateSignal);
		}
	}

	public final void insertUpdate (DocumentEvent e)
	{
		commitText ();
	}
	
	public final void removeUpdate (DocumentEvent e)
	{
		commitText ();
	}
	
	public final void changedUpdate (DocumentEvent e)
	{
		commitText ();
	}
	
	public final void focusGained (FocusEvent e) {}
	
	public final void focusLost (FocusEvent e)
	{
		commitText ();
	}
	
	protected final void applyText ()
	{
		super.applyText ();
		
		// Only text that differs from the field's current string is written into the owner's
		// field.
		if (!field.toString ().equals (textField.getText ()))
		{
			owner.field.setValue (textField.getText (), 
					new FieldAudience (field, this));
		}
	}

	public final boolean isUserEditing ()
	{
		return textBinding.hasEditableFocus ();
	}
	
	public final boolean isEnabled ()
	{
		return false;
	}
	
	private void commitText ()
	{
		String value = textField.getText ();
		
		if (hasValidText ())
		{
			// owner.adjusting is raised only around selectValue and cleared right after.
			owner.adjusting = true;
			owner.selectValue (value);
			owner.adjusting = false;
		}
	}
}
