package unnamed;

/**
 * Cell source for the byte grid view. getCellChar returns the display char for a row and column.
 */
public interface ByteEditorModel {
	
	public int getColumnCount();
	
	public int getRowCount();
	
	public char getCellChar(int row, int col);
	
	public java.awt.Color getForeground();
	
	public java.awt.Color getRowColor(int row);
	
	public void addListener(ByteGridView comp);
	
	public void removeListener(ByteGridView comp);
	
}
