package unnamed;

import java.awt.Color;
import java.awt.Point;
import java.util.LinkedList;

/**
 * A table model that presents a view of the ascii representation of the binary file.
 */
final class TextRowModel implements ByteEditorModel
{
	private GridEditor grid;
	/**
	 * Index of the row held in currentRowText; null text means nothing is cached.
	 */
	int currentRow;
	String currentRowText;
	private Color evenRowColor;
	private Color oddRowColor;

	LinkedList listeners;

	public TextRowModel(GridEditor grid)
	{
		this.grid = grid;
		this.currentRow = 0;
		this.currentRowText = null;
		this.evenRowColor = new Color(254, 254, 254);
		this.oddRowColor = new Color(237, 243, 254);
		this.listeners = new LinkedList();
	}

	/**
	 * The column count is the bytes per row.
	 */
	public final int getColumnCount()
	{
		return grid.bytesPerRow;
	}

	public final int getRowCount()
	{
		// One extra row is always added, so a buffer that is an exact multiple of the row width
		// still ends with a blank line; with 16 bytes per row, 32 bytes gives 3.
		return grid.model.size / grid.bytesPerRow + 1;
	}

	public final char getCellChar(int row, int column)
	{
		// Only the last row read is cached, so alternating between two rows reloads each on every
		// call.
		if (currentRowText == null || currentRow != row)
		{
			currentRow = row;
			currentRowText = loadRow(row);
		}
		// Column must be below bytesPerRow; loadRow pads every row to exactly that width.
		return currentRowText.charAt(column);
	}

	public final Color getForeground()
	{
		if (grid.isEnabled())
			return Color.black;
		return Color.darkGray;
	}

	public final Color getRowColor(int row)
	{
		// Even rows, row 0 included, use the near-white color.
		if (row % 2 == 0)
			return evenRowColor;
		return oddRowColor;
	}

	public final void addListener(ByteGridView l)
	{
		listeners.add(l);
	}

	public final void removeListener(ByteGridView l)
	{
		listeners.remove(l);
	}

	/**
	 * Builds the text for a row: printable ASCII 32 to 126 as is, every other byte as '.', then
	 * padded with spaces to the row width.
	 */
	private String loadRow(int r)
	{
		StringBuilder sb = new StringBuilder();
		byte[] data = new byte[grid.bytesPerRow];
		int dataRead = 0;
		try
		{
			// A failed read is ignored and leaves dataRead at 0, so the row shows as all spaces.
			dataRead = grid.model.read(grid.model.cursorAt(r * grid.bytesPerRow), data);
		} catch (Exception ex)
		{
		}
		for (int i = 0; i < dataRead; i++)
		{
			// Bytes are signed, so values 128 to 255 are negative and show as '.'.
			if (data[i] >= 32 && data[i] <= 126)
				sb.append((char)data[i]);
			else
				sb.append('.');
		}
		// The last row may be short or empty; with 40 bytes and 16 per row, row 2 gets 8
		// characters and 8 spaces.
		for (int i = sb.length();i < grid.bytesPerRow; i++)
			sb.append(' ');
		return sb.toString();
	}

	public final Position getCell(int row, int column)
	{
		// No bounds check: a column equal to the row width gives the first cell of the next row.
		return grid.model.cursorAt(row * grid.bytesPerRow + column);
	}

	public final Point toPoint(Position position)
	{
		long offset = position.getOffset();
		Point point = new Point();
		// With 16 bytes per row, offset 35 maps to y = 2, x = 3.
		point.y = (int) (offset / grid.bytesPerRow);
		point.x = (int) (offset % grid.bytesPerRow);
		return point;
	}
}
