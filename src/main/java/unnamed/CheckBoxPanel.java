package unnamed;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;

/**
 * An editor which shows flags as check boxes.
 */
public final class CheckBoxPanel extends EditorPanel
	implements java.awt.event.ItemListener
{
	/**
	 * Indexed by flag number; a slot stays null where the item source has no entry.
	 */
	private javax.swing.JCheckBox[] checkBoxes;
	/**
	 * True while showValue copies the flags into the boxes, so itemStateChanged ignores those
	 * programmatic changes.
	 */
	private boolean updating = false;
    /**
     * The event context from showValue; it goes to the first flag change only and is then cleared.
     */
    private FieldAudience pendingEvent;
    
	
	/**
	 * Creates a <code>CheckBoxPanel</code> with one check box per flag.
	 *
	 * @param hostWindow The document frame.
	 * @param flags The flag definition to map checkboxes to.
	 */
	public CheckBoxPanel(DocumentFrame hostWindow, Flags flags)
	{
		super(hostWindow, flags);
        
		javax.swing.JPanel basePanel = new javax.swing.JPanel();
        basePanel.setBorder(BorderFactory.createTitledBorder(flags.getName()));
        basePanel.setLayout(new BoxLayout(basePanel, BoxLayout.Y_AXIS));
        
		// One slot per item-source entry, so box indexes match the bit numbers used by isFlagSet
		// and setFlag.
		int flagCount = flags.getItemSource().size();
		this.checkBoxes = new javax.swing.JCheckBox[flagCount];
		for (int i = 0; i < flagCount; i++)
		{
            BitEntry b = flags.getItemSource().getEntry(i);
            if (b == null)
                continue;
        
			javax.swing.JCheckBox checkbox = new javax.swing.JCheckBox(
				b.getName(), flags.isFlagSet(i));
            checkbox.putClientProperty("JComponent.sizeVariant", "small");
            checkbox.setFocusable(false);
			this.checkBoxes[i] = checkbox;
            boolean enabled = b.isEnabled();
            checkbox.setEnabled(enabled);
            if (enabled == false)
                checkbox.setForeground(Color.GRAY);
            
			checkbox.addItemListener(this);

		    // A read-only entry still gets a box and listener in the array, but the box is not
		    // added to the panel, so it is never shown.
		    if (b.isReadOnly() == false)
			    basePanel.add(checkbox);
		}
        
		this.panel.setBorder(null);
		this.panel.setLayout(new java.awt.BorderLayout());
		this.panel.add(basePanel, java.awt.BorderLayout.CENTER);
	}
	
	
    @Override public final java.awt.Dimension getMaximumSize()
    {
        // The panel can stretch horizontally but never grows taller than its preferred height.
        return (new Dimension(Short.MAX_VALUE, this.getPreferredSize().height));
    }
    
    
	/**
	 * A negative or out-of-range index, or a missing box, reads as unchecked.
	 */
	public final boolean isChecked(int i)
	{
	    if ((i < 0) || (i >= this.checkBoxes.length) || (this.checkBoxes[i] == null))
	        return (false);
	        
	    return (this.checkBoxes[i].isSelected());    
	}
	
	
	/**
	 * An invalid index is ignored. A real change fires itemStateChanged, which also writes the
	 * flag unless showValue is running.
	 */
	public final void setChecked(int i, boolean status)
	{
	    if ((i < 0) || (i >= this.checkBoxes.length) || (this.checkBoxes[i] == null))
	        return;
	        
	    this.checkBoxes[i].setSelected(status); 
	}


	@Override protected final void showValue(DataNode model, FieldAudience events)
	{
		synchronized (this)
		{
			this.updating = true;
            this.pendingEvent = events;
			Flags flags = (Flags)model;
			for (int i = 0; i < this.checkBoxes.length; i++)
			{
			    if (this.checkBoxes[i] == null)
			        continue;
			    
				this.checkBoxes[i].setSelected(flags.isFlagSet(i));
			}
			
			this.updating = false;
		}
	}
	
	
	@Override public final void detach()
	{
		this.pendingEvent = null;
		super.detach();
	}
	
	
	public final void itemStateChanged(java.awt.event.ItemEvent evt)
	{
		// Ignore changes made while attaching.
		if (this.updating == true)
			return;

		// Copy every changed check box to the flags.
		Flags flags = (Flags)this.field;
		for (int i = 0; i < this.checkBoxes.length; i++)
		{
			if (this.checkBoxes[i] == null)
				continue;
			
			// Only boxes that differ from the flags are written, so one event may update several
			// flags.
			if (flags.isFlagSet(i) == this.checkBoxes[i].isSelected())
				continue;
			
			// Sync the flags part to the checkbox; a pending event is used once.
			FieldAudience events;
			if (this.pendingEvent != null)
			{
				events = this.pendingEvent;
				this.pendingEvent = null;
			}
			else
				events = new FieldAudience(this.field, this);
	        flags.setFlag(i, this.checkBoxes[i].isSelected(), events);
		}
		
		// Record an undoable edit and mark the document modified.
        DocumentFrame hostWindow = this.frame;
		if (hostWindow != null)
		{
			// An undo edit is recorded only while isReplayingEdit is false, but markModified is called
			// either way.
			if (hostWindow.isReplayingEdit() == false)
			{
				// Create an edit event, and alert the model to the change.
				for (int i = 0; i < this.checkBoxes.length; i++)
				{
					// Only the box that fired the event gets an edit; i is its flag number, and
					// added is true when it became checked.
					if (this.checkBoxes[i] != evt.getItemSelectable())
						continue;
					boolean added = (evt.getStateChange() == java.awt.
						event.ItemEvent.SELECTED);
					BooleanStateEdit edit = new BooleanStateEdit(hostWindow,
						this.field.getPath(), i, added);
					hostWindow.undoableEditHappened(
						new javax.swing.event.UndoableEditEvent(this, edit));
				}
			}
			
			hostWindow.markModified();
		}
	}
}
