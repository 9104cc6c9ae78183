/*
 * An undoable color change on a ColorEditor element. Applying moves the editor from fromColor to
 * toColor, and reverting moves it back. Each step happens only when the editor shows the expected
 * starting color; otherwise it throws CannotRedoException.
 */
package unnamed;

import java.awt.Color;

import javax.swing.undo.CannotRedoException;

public final class ColorChangeEdit
extends				FieldEdit
{
	private Color fromColor;
	private Color toColor;

	public ColorChangeEdit (
							DocumentFrame owner,
							final String 			fieldLabel,
							final Color 			fromColor,
							final Color 			toColor)
	{
		super (owner, fieldLabel);
		
		this.fromColor = fromColor;
		this.toColor   = toColor;
	}

	public final void applyChange ()
	{
		ColorEditor field;
		
		field = (ColorEditor) getElement ();
		
		if (field.colorField.getColor ().equals (fromColor))
		{
			// The replaying flag is held during setColor so the change is not recorded as a new edit.
			context.setReplayingEdit (true);
			
			field.setColor (toColor);
			
			context.setReplayingEdit (false);
		}
		else
		{
			throw new CannotRedoException ();
		}
	}

	public final void revertChange ()
	{
		ColorEditor field;
		
		field = (ColorEditor) getElement ();
		
		if (field.colorField.getColor ().equals (toColor))
		{
			context.setReplayingEdit (true);
			
			field.setColor (fromColor);
			
			context.setReplayingEdit (false);
		}
		else
		{
			throw new CannotRedoException ();
		}
	}

	/**
	 * Always persistent, so ChainedUndoManager.hasSignificantEdit counts it whenever its delegate
	 * is not a no-op.
	 */
	public final boolean isPersistent ()
	{
		return true;
	}
}
