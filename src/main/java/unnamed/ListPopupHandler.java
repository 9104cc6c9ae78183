package unnamed;

/**
 * <p>Title: ListPopupHandler</p>
 * <p>Description: A mouse listener for the format list,
 *		which brings up a popup menu on the popup trigger
 *		and updates the tooltip text to name the file
 *		from which the list item under the cursor was loaded.</p>
 */
final class ListPopupHandler extends java.awt.event.MouseAdapter
	implements java.awt.event.MouseMotionListener
{
	private MainFrame frame;
	
	
	ListPopupHandler(MainFrame owner)
	{
		super();
		
		this.frame = owner;
	}


	@Override public final void mousePressed(java.awt.event.MouseEvent e)
	{
		this.maybeShowPopup(e);
	}

	@Override public final void mouseReleased(java.awt.event.MouseEvent e)
	{
		this.maybeShowPopup(e);
	}

	/**
	 * Both press and release are checked because the popup trigger comes on press on some
	 * platforms and on release on others.
	 */
	private void maybeShowPopup(java.awt.event.MouseEvent evt)
	{
		if (evt.isPopupTrigger() == true)
		{
			java.awt.Point p = evt.getPoint();
			// -1 means the list has no rows; otherwise the nearest row is returned, even below the
			// last item.
			int row = frame.formatList.locationToIndex(p);
			if (row != -1)
			{
				// The row under the cursor is selected first so the popup menu acts on it.
				frame.formatList.setSelectedIndex(row);
				frame.popupMenu.show(frame.formatList,
					evt.getX(), evt.getY());
			}
		}
	}
	
	
	@Override public final void mouseMoved(java.awt.event.MouseEvent evt)
	{
		java.awt.Point p = evt.getPoint();
		int row = frame.formatList.locationToIndex(p);
		if (row == -1)
			return;
		// Every list element must be a FileDefinition, or the cast throws ClassCastException.
		FileDefinition currentFileFormat = (FileDefinition)
			frame.formatList.getModel().getElementAt(row);
		frame.formatList.setToolTipText(
			"Loaded from file " + currentFileFormat.title + ".");
	}

	@Override public final void mouseDragged(java.awt.event.MouseEvent evt)
	{
		// No code to execute here.
	}
}
