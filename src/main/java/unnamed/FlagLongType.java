/*
 * Describes a long whose 64 bit positions can each carry a BitEntry, with values built as
 * BitSetElement.
 */
package unnamed;

public final class FlagLongType extends LongType implements ItemTable {

    private BitEntry[] flags;

    @Override
    public final Class getImplClass() {
        return BitSetElement.class;
    }

    @Override
    public final String getTypeName() {
        return "flag-long";
    }

    @Override
    public final int size() {
        return Long.SIZE;
    }

    @Override
    public final BitEntry getEntry(int index) {
        if (index < 0 || index >= size()) {
            throw new IndexOutOfBoundsException();
        }
        // The 64-slot array is created on the first setEntry, so until then any valid index
        // returns null.
        return flags == null ? null : flags[index];
    }

    @Override
    public final void setEntry(int index, BitEntry newValue) {
        if (flags == null) {
            flags = new BitEntry[size()];
        }
        flags[index] = newValue;
    }
}
// EOF
