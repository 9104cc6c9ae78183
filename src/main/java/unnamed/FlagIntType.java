/*
 * Int schema type whose 32 bit positions may each carry a BitEntry, held in an array created on
 * the first setEntry. Fields built from it are BitmaskNode instances.
 */
package unnamed;

public final class FlagIntType extends IntType implements ItemTable {

    private BitEntry[] slots;

    @Override
    public final Class getImplClass() {
        return BitmaskNode.class;
    }

    @Override
    public final String getTypeName() {
        return "flag-int";
    }

    @Override
    public final int size() {
        return Integer.SIZE;
    }

    @Override
    public final BitEntry getEntry(int bitPosition) {
        // Positions run from 0 to 31; any other position throws, even before any entry exists.
        if (bitPosition < 0 || bitPosition >= size())
            throw new IndexOutOfBoundsException();
        // Before any setEntry call, every position reads as null.
        if (this.slots == null)
            return null;
        return this.slots[bitPosition];
    }

    @Override
    public final void setEntry(int bitPosition, BitEntry e) {
        if (this.slots == null)
            this.slots = new BitEntry[size()];
        // No explicit range check here, so a position outside 0 to 31 fails with
        // ArrayIndexOutOfBoundsException.
        this.slots[bitPosition] = e;
    }
}
