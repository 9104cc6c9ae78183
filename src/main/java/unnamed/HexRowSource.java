/*
 * Supplies the address column of a hex editor view. Each row shows the hex offset of its first
 * byte, zero-padded to eight digits and followed by a colon. One formatted row is cached for the
 * per-character reads, and registered grid views are kept in a list.
 */
package unnamed;

import java.awt.Color;
import java.util.LinkedList;

final class HexRowSource implements ByteEditorModel {

    int cachedIndex;
    String cachedRow;
    LinkedList listeners;
    private HexEditorView owner;

    @Override
    public final int getColumnCount() {
        // The width is that of the row-0 label, 9 characters, which all labels share while an
        // offset fits in eight hex digits.
        return formatAddress(0).length();
    }

    @Override
    public final int getRowCount() {
        return owner.gridView.getRowCount();
    }

    @Override
    public final char getCellChar(int row, int col) {
        // Reformats only when asked for a different row, so reading one row's characters in turn
        // formats it once.
        if (this.cachedRow == null || this.cachedIndex != row) {
            this.cachedIndex = row;
            this.cachedRow = formatAddress(row);
        }
        return this.cachedRow.charAt(col);
    }

    @Override
    public final Color getForeground() {
        return Color.BLACK;
    }

    @Override
    public final Color getRowColor(int rowIndex) {
        return HexEditorView.ROW_COLOR;
    }

    @Override
    public final void addListener(ByteGridView l) {
        this.listeners.add(l);
    }

    @Override
    public final void removeListener(ByteGridView l) {
        this.listeners.remove(l);
    }

    public HexRowSource(HexEditorView owner) {
        this.owner = owner;
        this.cachedIndex = 0;
        this.cachedRow = null;
        this.listeners = new LinkedList();
    }

    // Zero-padded hex offset of the row, as wide as Integer.MAX_VALUE in hex
    private String formatAddress(int row) {
        String max = Integer.toString(0x7FFFFFFF, 16);
        // For example, with 16 bytes per row, row 3 gives 30, which is padded to 00000030:.
        String n = Integer.toString(row * this.owner.gridView.getBytesPerRow(), 16);
        while (n.length() < max.length()) {
            n = Integer.toString(0, 16) + n;
        }
        return n + ":";
    }


}
