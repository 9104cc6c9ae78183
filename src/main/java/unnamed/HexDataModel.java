package unnamed;

import java.awt.Color;
import java.awt.Point;
import java.util.LinkedList;

final class HexDataModel implements ByteEditorModel
{
	/** row of the cached text */
	int cachedRowIndex;
	/** cached text */
	String cachedRow;

	LinkedList listeners;

	private Color evenColor, oddColor;

	private GridView editor;

	public HexDataModel(GridView editor)
	{
		this.editor = editor;
		this.cachedRowIndex = 0;
		this.cachedRow = null;
		evenColor = new Color(254, 254, 254);
		oddColor = new Color(237, 243, 254);

		listeners = new LinkedList();
	}

	public int getColumnCount()
	{
		// Width of one line of text: bytesPerRow cells of digitCount characters plus a separator, minus
		// the trailing one. With bytesPerRow 16 and two digits: 16*3-1 = 47.
		return (editor.bytesPerRow * (editor.digitCount + 1)) - 1;
	}

	public int getRowCount()
	{
		// Integer division plus one, so a partly filled last line is counted too.
		return (int)((editor.model.size / editor.bytesPerRow) + 1);
	}

   	public char getCellChar(int row, int column)
   	{
		// Only the most recently requested line is cached, so reading across lines reformats each
		// one.
		if (cachedRow == null || cachedRowIndex != row)
		{
			cachedRowIndex = row;
			cachedRow = formatRow(row);
   		}

		return cachedRow.charAt(column);
   	}

   	public Color getForeground()
   	{
   		return editor.isEnabled() ? Color.black : Color.darkGray;
   	}

  	public Color getRowColor(int row)
  	{
  		return (row % 2 == 0) ? evenColor : oddColor;
  	}

	public void addListener(ByteGridView l)
	{
		listeners.add(l);
	}

	public void removeListener(ByteGridView l)
	{
		listeners.remove(l);
	}

	private String formatRow(int row)
	{
		StringBuilder sb = new StringBuilder();

		int max = 0;
		int num, diff;
		String s;
		byte[] bytes = new byte[editor.bytesPerRow];

		try
		{
			// Reads up to bytesPerRow bytes; a short or failed read leaves max below bytesPerRow and the rest
			// is padded with spaces.
			max = editor.model.read(editor.model.cursorAt(row * editor.bytesPerRow), bytes);
		}
		catch (Exception e)
		{
			// read errors leave the row empty
		}

		for (int i = 0; i < max; i++)
		{
			if (i > 0)
				sb.append(' ');

			s = Integer.toString(bytes[i] & 0xff, editor.radix);

			// Left-pads each value with zero characters up to digitCount.
			for (diff = editor.digitCount - s.length(); diff > 0; diff -= num)
			{
				String zeros = Integer.toString(0, editor.radix);
				sb.append(zeros);
				num = zeros.length();
			}

			sb.append(s);
		}

		// fill in the blanks
		for (diff = getColumnCount() - sb.length(); diff > 0; diff--)
			sb.append(' ');

		return sb.toString();
	}

	public Position getCell(int row, int col)
	{
		// Each cell occupies digitCount + 1 columns, so the separator column maps to the preceding
		// byte; EditCaret's insert and delete at a separator rest on this.
		int index = (row * editor.bytesPerRow) + (col / (editor.digitCount + 1));

		return editor.model.cursorAt(index);
	}

	// maps a byte position to its row and text column
	public Point locate(Position pos)
	{
		long total = pos.getOffset();
		Point p = new Point();

		p.y = (int)(total / editor.bytesPerRow);
		// Points at the separator just before the byte's cell, giving -1 for the first byte in a
		// line.
		p.x = ((int)(total % editor.bytesPerRow) * (editor.digitCount + 1)) - 1;

		return p;
	}
}
