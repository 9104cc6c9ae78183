package unnamed;

/**
 * A compound edit which belongs to a <code>ByteEditorPanel</code>.
 */
final class ByteEditorCompoundEdit extends CompoundEdit
{
	/**
	 * The panel this edit belongs to, fixed at construction.
	 */
	final ByteEditorPanel owner;
	
	
	/**
	 * The host window and path go to CompoundEdit; only the panel is kept here.
	 */
	public ByteEditorCompoundEdit(ByteEditorPanel ownerPanel, DocumentFrame hostWindow,
		String path)
	{
		super(hostWindow, path);
		this.owner = ownerPanel;
	}
}
