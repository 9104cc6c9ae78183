package unnamed;

/**
 * Marks the nodes that the file's little-endian byte order applies to.
 */
public interface ByteOrdered {
}
