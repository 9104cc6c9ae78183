package unnamed;

/**
 * A node holding a set of flags, one per entry of its item table.
 */
public interface Flags extends DataNode {
	
	/** Returns the table describing the flags. */
	ItemTable getItemSource();
	
	/** Returns whether the flag with the given index is set. */
	boolean isFlagSet(int index);
	
	/** Sets or clears the flag with the given index. */
	void setFlag(int index, boolean set, FieldAudience audience);
	
}
