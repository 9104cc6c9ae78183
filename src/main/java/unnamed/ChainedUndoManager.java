/*
 * An undo manager that skips field edits whose delegate is a no-op. It merges a new field edit
 * into an undone one on the same element. While any group is pushed, it sends edits into the
 * innermost open group instead of its own list, so pushGroup and popGroup must be called in pairs.
 */
package unnamed;

import java.util.Stack;
import java.util.Vector;

import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

public final class ChainedUndoManager extends UndoManager
{
	/**
	 * collects the currently stacked batch of Undoables or groups
	 */
	private Stack stack = new Stack ();

	// Constructors -----------------------------------------------------------	
	public ChainedUndoManager () {}
	
	// Methods ----------------------------------------------------------------
		
	public synchronized final void pushGroup (final CompoundEdit edit)
	{
		stack.push (edit);
	}
	
	public synchronized final CompoundEdit popGroup ()
	{
		return (CompoundEdit) stack.pop ();
	}
	
	public final UndoableEdit peekEdit ()
	{
		return editToBeUndone ();
	}
	
	public final synchronized boolean canUndo ()
	{
		UndoableEdit next = editToBeUndone ();
		
		// No-op field edits are undone on the spot to step past them, so even this query moves the
		// undo position.
		while (next instanceof FieldEdit && ((FieldEdit) next).delegateIsNoOp ())
		{
			super.undo ();
			
			next = editToBeUndone ();
		}
		
		if (next == null) return false;
		
		return next.canUndo ();
	}

	public final synchronized void undo ()
	{
		UndoableEdit next = editToBeUndone ();
		
		while (next instanceof FieldEdit && ((FieldEdit) next).delegateIsNoOp ())
		{
			super.undo ();
			
			next = editToBeUndone ();
		}
		
		super.undo ();
	}
	
	public final synchronized boolean canRedo ()
	{
		UndoableEdit next = editToBeRedone ();
	
		// Skipped no-op edits are redone here, mirroring canUndo.
		while (next instanceof FieldEdit && ((FieldEdit) next).delegateIsNoOp ())
		{
			super.redo ();
			
			next = editToBeRedone ();
		}
		
		if (next == null) return false;
		
		return next.canRedo ();
	}

	public final synchronized void redo ()
	{
		UndoableEdit next = editToBeRedone ();
		
		while (next instanceof FieldEdit && ((FieldEdit) next).delegateIsNoOp ())
		{
			super.redo ();
			
			next = editToBeRedone ();
		}
		
		super.redo ();	
	}

	public final synchronized boolean addEdit (final UndoableEdit edit)
	{
		/**
		 * consecutive FieldEdits on the same element are merged
		 */
		if (edit instanceof FieldEdit)
		{
			FieldEdit fieldEdit = (FieldEdit)edit;

			UndoableEdit next;
			
			if ((next = editToBeUndone ()) instanceof FieldEdit)
			{
				FieldEdit fieldNext = (FieldEdit) next;
				
				// Merging applies only when the next edit to undo is a field edit flagged as
				// undone.
				if (fieldNext.isUndone ())
				{
					String fromName = fieldNext.getElementName ();
					String name 	= fieldEdit.getElementName ();

					if (fromName.equals (name))
					{
						// On the same element, the new edit becomes the delegate of the existing
						// one and is not added, so one undo entry covers the run of changes.
						fieldNext.setDelegate (fieldEdit);
						fieldNext.setUndone (fieldEdit.isUndone ());
						
						return true;
					}
					
					EditorPanel element;
					// On a different element, a text editor still tied to the earlier edit
					// re-reads its model, and the earlier edit loses its undone flag before the
					// new edit is stored.
					if ((element = fieldNext.getElement ()) instanceof TextFieldEditor)
					{
						((TextFieldEditor) element).syncFromModel ();	
					}
					
					fieldNext.setUndone (false);
				}
			}
		}
		
		if (stack.size () > 0) 
		{
			((CompoundEdit)stack.peek ()).add (edit);
		}
		else
		{
			return super.addEdit (edit);
		}
		
		return true;
	}
		
	public final synchronized boolean hasSignificantEdit ()
	{
		UndoableEdit next;
	
		// Scans from the oldest edit up to and including the next one to undo, so edits past that
		// point are not counted; with nothing to undo the answer is false.
		if ((next = editToBeUndone ()) == null) return false;
		
		Vector edits 	= this.edits;

		for (int i = 0; i < edits.size (); i++)
		{			
			FieldEdit fieldEdit;
			UndoableEdit current = (UndoableEdit) edits.get (i);
			
			if (current instanceof FieldEdit && !(fieldEdit = 
					(FieldEdit) current).delegateIsNoOp () && fieldEdit.isPersistent ())
			{
				return true;
			}
			
			if (current == next)
			{
				break;
			}
		}
		
		return false;
	}
}
