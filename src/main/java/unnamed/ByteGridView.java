/*
 * Draws a document's cells as a grid of monospaced characters and lets a scroll pane step through
 * it by whole cells. The document supplies the row and column counts, the characters and the
 * colors. setDocument moves this view's listener registration from the old document to the new
 * one. A caret model, attached with setCaret, decides which cells are selected and paints itself
 * when the view has focus and is enabled. paintComponent turns the clip rectangle into a range of
 * cells with pointToCell, builds one colored AttributedString per row and draws it on that row's
 * baseline.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.font.TextAttribute;
import java.text.AttributedString;

import javax.swing.JComponent;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * Multiline text window.
 */
public class ByteGridView extends JComponent implements Scrollable, FieldListener {
  /** Font types */
  private static Font plainFont, boldFont, italicFont, boldItalicFont;
  /** measures in pixels */
  private int lineHeight, marginY;
  /** measures in pixels */
  public int charWidth, descent, marginX;
  private ByteEditorModel document;
  private CaretModel caret;

  static {
    // All four fonts are 11-point monospaced; the cell geometry depends on every character having
    // the same width.
    plainFont = new Font("Monospaced", Font.PLAIN, 11);
    boldFont = new Font("Monospaced", Font.BOLD, 11);
    italicFont = new Font("Monospaced", Font.ITALIC, 11);
    boldItalicFont = new Font("Monospaced", Font.BOLD | Font.ITALIC, 11);
  }

  public ByteGridView(ByteEditorModel document) {
    setFont(plainFont);
    // The height is one pixel less than the font's line height. The width of '0' serves as the
    // width of every cell because the font is monospaced. The descent is used later to place each
    // row's baseline.
    lineHeight = getFontMetrics(plainFont).getHeight() - 1;
    charWidth = getFontMetrics(plainFont).charWidth('0');
    descent = getFontMetrics(plainFont).getDescent();

    setDocument(document);
    marginY = 2;
    marginX = 2; // don't want to hit left border

    setOpaque(true);
    setFocusable(true);
    setAutoscrolls(true);
  }

  // Ye olde getters and setters ---------

  public final ByteEditorModel getDocument() {
    return document;
  }

  public final void setDocument(ByteEditorModel document) {
    // Unregister from the previous document first, so that it no longer notifies this view.
    if (this.document != null)
      this.document.removeListener(this);
    this.document = document;
    if (document != null)
      document.addListener(this);
    revalidate();
    repaint();
  }

  /**
   * The width follows the document's column count and the height its row count.
   */
  public Dimension getPreferredSize() {
    // Example: 80 columns with charWidth 7 give 2 + 560 = 562 pixels; only the left and top
    // margins are added.
    return new Dimension(
      marginX + document.getColumnCount() * charWidth,
      marginY + document.getRowCount() * lineHeight);
  }

  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  public final void setCaret(CaretModel model) {
    caret = model;
    // The model must be non-null, and it is told which view it belongs to.
    caret.attach(this);
  }

  public final int getRowCount() {
    return document.getRowCount();
  }

  public final int getColumnCount() {
    return document.getColumnCount();
  }

  /**
   * Transforms view coordinates into a cell: the return value identifies the
   * character that contains that point, clamped to the grid. It is the
   * partial inverse of cellBounds.
   *
   * @param point view coordiante
   * @return cell as (column, row)
   */
  public final Point pointToCell(Point point) {
    int lineNo, col;
    // Example: marginY 2, lineHeight 13, y = 30 gives 28 / 13 = row 2. Points in the top margin
    // give 0 because integer division truncates toward zero.
    lineNo = (point.y - marginY) / lineHeight;
    col = (point.x - marginX) / charWidth;
    // Clamp to the grid.
    if (lineNo < 0) lineNo = 0;
    // On an empty grid this yields -1, which the row loop in paintComponent then skips.
    if (lineNo >= getRowCount()) lineNo = getRowCount() - 1;
    if (col < 0) col = 0;
    if (col >= getColumnCount()) col = getColumnCount() - 1;

    return new Point(col, lineNo);
  }

  /**
   * Arguments are row first, then column, which is the reverse of the Point(column, row) that
   * pointToCell returns.
   */
  public final Rectangle cellBounds(int y, int x) {
    return new Rectangle(x * charWidth + marginX, y * lineHeight + marginY,
      charWidth, lineHeight);
  }

  public final char charAt(int y, int x) {
    return document.getCellChar(y, x);
  }

  public final void refresh() {
    revalidate();
    repaint();
  }

  /** Scrollable interface. */
  public Dimension getPreferredScrollableViewportSize() {
    return getPreferredSize();
  }

  public int getScrollableUnitIncrement(Rectangle vis, int orientation, int direction) {
    int d = 0;

    if (orientation == SwingConstants.VERTICAL) {
      // Scrolling up moves back to the top of the current row and scrolling down moves to the next
      // row's top. Example: lineHeight 13, vis.y 30, remainder 28 % 13 = 2: up gives 2, down gives
      // 11.
      if (direction < 0)
        d = (vis.y - marginY) % lineHeight;
      else
        d = lineHeight - (vis.y - marginY) % lineHeight;
      // When the view is already aligned, scrolling up would give 0, so a full line is used
      // instead; this also covers the negative remainders Java gives when vis.y is inside the
      // margin.
      if (d <= 0)
        d = lineHeight;
    } else if (orientation == SwingConstants.HORIZONTAL) {
      if (direction < 0)
        d = (vis.x - marginX) % charWidth;
      else
        d = charWidth - (vis.x - marginX) % charWidth;
      if (d <= 0)
        d = charWidth;
    }

    return d;
  }

  public int getScrollableBlockIncrement(Rectangle vis, int orientation, int direction) {
    int d = 0;

    if (orientation == SwingConstants.VERTICAL) {
      // A page is the visible height minus one line, so one row stays in view. The unit increment,
      // measured from where that page ends, then snaps the result to a row boundary.
      d = vis.height - lineHeight;
      d += getScrollableUnitIncrement(
        new Rectangle(vis.x, vis.y + d, vis.width, vis.height), orientation, direction);
    } else if (orientation == SwingConstants.HORIZONTAL) {
      d = vis.width - charWidth;
      d += getScrollableUnitIncrement(
        new Rectangle(vis.x + d, vis.y, vis.width, vis.height), orientation, direction);
    }

    return d;
  }

  /**
   * Returning false keeps the preferred size, so the scroll pane adds scroll bars instead of
   * stretching the grid.
   */
  public boolean getScrollableTracksViewportHeight() {
    return false;
  }

  public boolean getScrollableTracksViewportWidth() {
    return false;
  }

  /** Draws the visible rows and the caret. */
  public void paintComponent(Graphics g) {
    Graphics2D g2d;
    Rectangle clipArea;
    Point first, last;
    int i, j;

    g2d = (Graphics2D) g;
    // Filling is required by the opaque contract set in the constructor.
    if (isOpaque()) {
      g2d.setColor(getBackground());
      g2d.fill(g2d.getClip());
    }

    // visible cell range
    clipArea = g2d.getClipBounds();
    first = pointToCell(new Point(clipArea.x, clipArea.y));
    last = pointToCell(new Point(clipArea.x + clipArea.width,
      clipArea.y + clipArea.height));
    for (i = first.y; i >= 0 && i <= last.y; i++) {
      AttributedString str;
      Rectangle r;
      int base;
      Color colSel, colSel2; // current background
      Color colCol, colCol2; // current foreground
      int tabSel, tabCol; // start columns of the current background/foreground runs

      colSel = getBackground();
      tabSel = 0;
      colCol = getForeground();
      tabCol = 0;
      r = cellBounds(i, 0);
      // The baseline sits descent pixels above the bottom of the row's cell.
      base = r.y + r.height - descent;

      // The string holds the whole row, so attribute indices equal column numbers. Only the
      // visible columns first.x..last.x get color runs.
      str = new AttributedString(getRowText(i));
      str.addAttribute(TextAttribute.FONT, plainFont);
      // Each run starts at column tabSel or tabCol and is closed when the color changes. Example:
      // columns 0-3 plain and 4-5 selected: at j = 4 the range [0,4) gets the plain color, and
      // after the loop j = 6 closes [4,6).
      for (j = first.x; j <= last.x; j++) {
        Color csr, cst; // background and foreground of this cell

        // Selected cells take the selection's colors.
        if (caret != null && caret.isActive() &&
          caret.isSelected(i, j)) {
          csr = caret.getCaretColor();
          cst = caret.getSelectionColor();
        } else {
          csr = document.getRowColor(i);
          cst = document.getForeground();
        }

        // Close the current color run when the color changes.
        if (!(colCol.equals(cst))) {
          // At column 0 the pending run would be the empty range [0,0), which AttributedString
          // rejects.
          if (j > 0)
            str.addAttribute(TextAttribute.FOREGROUND, colCol, tabCol, j);
          colCol = cst;
          tabCol = j;
        }
        if (!colSel.equals(csr)) {
          if (j > 0)
            str.addAttribute(TextAttribute.BACKGROUND, colSel, tabSel, j);
          colSel = csr;
          tabSel = j;
        }
      }

      // Close the last runs.
      str.addAttribute(TextAttribute.FOREGROUND, colCol, tabCol, j);
      str.addAttribute(TextAttribute.BACKGROUND, colSel, tabSel, j);

      // Paint it.
      g2d.translate(marginX, base);
      g2d.drawString(str.getIterator(), 0, 0);
      // Undo the translation so the next row and the caret are drawn in the component's own
      // coordinates.
      g2d.translate(-marginX, -base);
    }
    // The caret is painted last so that it sits above the text.
    if ((caret != null) && isActive()) {
      caret.paintCaret(g2d);
    }
  }

  /** Whether the view has focus and is enabled. */
  public boolean isActive() {
      if(hasFocus() && isEnabled())
          return true;
      else
          return false;
  }

  public final int getSelectionOffset() {
    int pos = 0;

    if (caret != null && caret.isActive()) {
      Point pt;
      pt = caret.getPosition();
      // Gives the caret row's pixel offset without marginY, or 0 when there is no active caret.
      pos = lineHeight * pt.y;
    }
    return pos;
  }

  public String getSelectedText() {
    String selText = null;

    // Returns null when there is no active caret and an empty string when nothing is selected.
    if (caret != null && caret.isActive()) {
      Point pt;
      StringBuilder selBuf;
      int i, j;
      pt = caret.getPosition();
      selBuf = new StringBuilder();
      j = pt.x;
      i = pt.y;
      while( i < getRowCount()) {
        // The first row starts at the caret's column, and later rows start at column 0 (reset
        // below). Each row stops at its first unselected cell.
        for (j = j; (j < getColumnCount()); ++j) {
          if (!caret.isSelected(i, j))
            break;
          selBuf.append(charAt(i, j));
        }
        j=0;
        i++;
      }
      selText = selBuf.toString();
    }
    return selText;
  }

  private String getRowText(int row) {
    // The array length equals the column count, so the string lines up with the attribute ranges
    // in paintComponent.
    char[] chars = new char[getColumnCount()];
    for (int i = 0; i < chars.length; i++)
      chars[i] = charAt(row, i);
    return new String(chars);
  }
}
