/*
 * Definition of a 16-bit flag word. It names BitFlagsElement as its node class and keeps one
 * optional BitEntry per bit, in a table that is created on the first setEntry.
 */
package unnamed;

public final class FlagWordType extends ShortType implements ItemTable {

    private BitEntry[] slots;

    @Override
    public final Class getImplClass() {
        return BitFlagsElement.class;
    }

    @Override
    public final String getTypeName() {
        return "flag-short";
    }

    @Override
    public final int size() {
        // One flag slot for each bit of a 16-bit short.
        return Short.SIZE;
    }

    @Override
    public final BitEntry getEntry(int bitPosition) {
        if (bitPosition < 0 || bitPosition >= size())
            throw new IndexOutOfBoundsException();
        // Before any setEntry, every position from 0 to 15 reads as null.
        if (this.slots == null)
            return null;
        return this.slots[bitPosition];
    }

    @Override
    public final void setEntry(int bitPosition, BitEntry e) {
        // There is no range check here, so a position outside 0..15 fails on the array index.
        if (this.slots == null)
            this.slots = new BitEntry[size()];
        this.slots[bitPosition] = e;
    }
}
