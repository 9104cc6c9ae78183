package unnamed;

/** Represents a node that was "found" while traversing a document using one of the search operations. */
final class FindResult {

    DataNode found;
    int offset;
    int channel;

    /** Creates a new instance of FindResult */
    public FindResult() {
        // An empty result has a null node, offset -1 and channel 0.
        reset();
    }

    public FindResult(DataNode found, int offset, int channel) {
        this.found = found;
        this.offset = offset;
        this.channel = channel;
    }

    public final void reset() {
        found = null;
        offset = -1;
        channel = 0;
    }

    @Override
    public final String toString() {
        String nodeName = null;
        if (found == null) {
            nodeName = "null";
        } else {
            nodeName = found.getTypeName() + ((found.getName() == null) ? "" : "-" + found.getName());
        }
        // The channel is printed under the label m.
        return String.format("FindResult[f:%s, o:%d, m:%d]", nodeName, offset, channel);
    }
}
// EOF
