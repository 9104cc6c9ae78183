/*
 * A labeled row that edits a field by picking one of its list options in a combo box.
 * createControls builds the model, combo, renderer and padding, then selects the field's current
 * value; selectValue maps a value to a combo position through indexOfValue, which skips hidden
 * options. When the user picks an item, onSelect records an undo entry, writes the option's value
 * into the field and marks the frame modified.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;
import javax.swing.event.UndoableEditEvent;

public class ComboField 
extends 				LabeledRow 
implements				FieldEditor
{
	static Color defaultBackground = new DefaultListCellRenderer ()
													.getBackground ();
	protected ComboBoxModel comboModel;
	
	protected JComboBox combo;
	
	private FieldAudience pending;
	ListCellRenderer originalRenderer;
	
	public ComboField (DocumentFrame frame, DataNode field)
	{
		super (frame, field);
	}

	protected void createControls (DataNode field)
	{
		super.createControls 	(field);
		
		comboModel	= createModel ();
		
		// The mrj.version system property marks Apple's Java runtime; there the combo is 22 pixels
		// high and gets the small, square client properties, elsewhere it is 20.
		int comboHeight = (System.getProperty ("mrj.version") != null) ? 22 : 20;
		
		combo	= new FixedHeightComboBox (this, comboModel, comboHeight);
		
		label.setLabelFor (combo);
		
		if (comboHeight == 22)
		{
			combo.setFocusable (false);
			combo.putClientProperty ("JComboBox.isSquare", Boolean.TRUE);
			combo.putClientProperty ("JComponent.sizeVariant", "small");
		}
		
		boolean forReadOnly = false;
		
		// A disabled field gets a non-editable combo with gray text; the background is read first
		// and set again afterwards.
		if (!field.isEnabled ())
		{
			forReadOnly = true;
			Color bg = combo.getBackground ();
			combo.setEditable (false);
			combo.setForeground (Color.GRAY);
			combo.setBackground (bg);
		}
		
		selectValue (field.toString ());

		ComboRenderer renderer = new ComboRenderer (this, forReadOnly);
		
		// The default renderer is kept before the custom one replaces it, and the custom renderer
		// also listens for combo actions.
		this.originalRenderer = combo.getRenderer ();

		combo.setRenderer (renderer);
		combo.addActionListener (renderer);
		
		if (System.getProperty ("mrj.version") == null)
		{
			setPadding (2, 2, 2, 2);
		}
		else
		{
			LayoutManager layoutManager;
			
			// Padding is 2 pixels on all sides off Apple's runtime, 2 on top only when the combo's
			// layout manager is not the Aqua one, and 1 on top and bottom when it is, plus 2 per
			// side under a 1.5 Java version.
			if ((layoutManager = combo.getLayout ()) == null ||
					!layoutManager.getClass ().getSimpleName ().equals ("CUIAquaComboBoxLayoutManager"))
			{
				setPadding (2, 0, 0, 0);
			}
			else
			{
				String version = System.getProperty ("java.version");
				
				if (version.startsWith ("1.5"))
				{
					setPadding (1, 2, 1, 2);
				}
				else
				{
					setPadding (1, 0, 1, 0);
				}
			}
		}
		
		setOpaque (false);
	}
	
	protected void setPadding (int top, int left, int bottom, int right)
	{
		this.setBorder (new EmptyBorder (top, left, bottom, right));
	}
	
	protected void layoutControls (DataNode field)
	{
		super.layoutControls (field);
		
		panel.add (combo);
	}
	
	public Dimension getMaximumSize ()
	{
		return new Dimension (Short.MAX_VALUE, getPreferredSize ().height);
	}
	
	protected ComboBoxModel createModel ()
	{
		return new ArrayComboBoxModel (this);
	}
	
	protected final void showValue (
			DataNode field,
			FieldAudience			pending)
	{
		setValue (field.toString (), pending);
	}

	public void setValue (final String value, final FieldAudience updateSignal)
	{
		selectValue (value);
	}

	public String getText ()
	{
		ListOption member = (ListOption) combo.getSelectedItem ();
		
		return member.value;
	}
	
	/**
	 * The index counts only non-hidden options, e.g. options A (hidden), B, C give C the index 1;
	 * -1 means no options or no match under the field's isSameValue.
	 */
	protected int indexOfValue (String value)
	{
		ListOption[]	options;
		int 			index = 0;
		
		if ((options	= field.getOptions ()) != null)
		{
			for (int i = 0; i < options.length; i++)
			{
				ListOption 	option	= options [i];
				
				if (!option.hidden)
				{
					if (field.isSameValue (option.value, value)) return index;
					
					index++;
				}
			}
		}
		
		return -1;
	}
	
	protected void selectValue (String value)
	{
		int 			index;
		
		// Unknown values fall back to the first entry, and the selection is set only when it
		// changes and the model is non-empty.
		if ((index = indexOfValue (value)) == -1)
		{
			index = 0;
		}
		
		if ((combo.getSelectedIndex () != index))
		{
			if (comboModel.getSize () != 0)
			{
				combo.setSelectedIndex (index);
			}
		}
	}

    /**
     * drops the pending update and detaches from the field
     */
    public void detach ()
    {
        this.pending = null;

        super.detach ();	 
    }
	
	public void onSelect (final ActionEvent e)
	{
		if (!field.isSameValue (getText (), field.toString ())) 
		{
			DocumentFrame frame;
			
			if ((frame = this.frame) != null)
			{
				// An undo entry is recorded only when isReplayingEdit reports false.
				if (!frame.isReplayingEdit ())
				{
					// The undo entry is built before field.setValue, while field.toString() still
					// gives the old value to return to.
					TextFieldEdit textFieldEdit = new TextFieldEdit 
					(
						frame, 
						field.getPath (), 
						field.toString (),
						getText	()
					);
	
					frame.undoableEditHappened 
					(
						new UndoableEditEvent 
						(
							this, 
							textFieldEdit
						)
					);
				}
			}
			
			ListOption	selectedValue 	= (ListOption) combo.getSelectedItem ();
			
			String 		value 	= selectedValue.value;
			
			if (!field.isSameValue (value, field.toString ())) 
			{
				FieldAudience updateSignal = new FieldAudience (field, this);
				
				field.setValue (value, updateSignal);
				
				if ((frame = this.frame) != null) frame.markModified ();
			}
		}
	}

	/**
	 * Any selection is one of the field's options, so validation always passes and no normalized
	 * text is offered.
	 */
	public final boolean validate (String value)
	{
		return true;
	}
	
	public final boolean hasValidText ()
	{
		return true;
	}
	
	public final String getNormalizedText ()
	{
		return null;
	}
}
