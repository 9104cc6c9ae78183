package unnamed;

/**
 * This class links two array fields such that if an item is added to src, a
 * corresponding item is added to dest and linked as a dependee, and when an
 * item is removed from src, it is also removed from dest.
 */
public final class TreeLinker implements DataListener {
    private ArrayField src;
    ArrayField dest;

    /**
     * Link two trees.
     *
     * @param src the item to listen on
     * @param dest the item to propagate changes to
     */
    public TreeLinker(ArrayField src, ArrayField dest) {
        this.src = src;
        this.dest = dest;

        // Registering before the loop means src changes made by the cross-linking below also reach
        // this listener.
        src.addChangeListener(this);

        // Link each src element with the dest element at the same index, and
        // cross-link it with the dependents of that dest element.
        for (int idx = 0; idx < src.getCurrentLength(); ++idx) {
            ArrayElement srcItem = (ArrayElement) src.getChild(idx);
            ArrayElement destItem = (ArrayElement) dest.getChild(idx);
            srcItem.addDependent(destItem);
            ArrayElement[] destDeps = destItem.getDependents();
            for (int i = 0; i < destDeps.length; ++i) {
                // Links run both ways, so each dest dependent and the src item refer to each
                // other.
                srcItem.addDependent(destDeps[i]);
                destDeps[i].addDependent(srcItem);
            }
        }
    }

    @Override
    public final void onEvent(FieldAudience event) {
        // Every event passed in is added to the audience, including ones for other fields.
        event.addToAudience(this);
        // Only element events from src are mirrored; anything else stops here.
        if (event.getField() != src || !(event instanceof ElementUpdateEvent))
            return;

        ElementUpdateEvent elementEvent = (ElementUpdateEvent) event;
        if (elementEvent.kind == 0) { // element added
            // An index one below the new src length means the element was appended, so dest
            // appends rather than inserts.
            if (src.getCurrentLength() == elementEvent.index + 1) {
                // An elt is added at last position in src list.
                ArrayElement destItem = dest.appendNew(elementEvent);
                ArrayElement srcItem = (ArrayElement) src.getChild(elementEvent.index);
                destItem.addDependent(srcItem);
                srcItem.addDependent(destItem);
            } else {
                // Insert elt in dest at correct position.
                ArrayElement destItem = dest.addElement(elementEvent.index, elementEvent);
                // The new src element is read after dest has grown, so both sides sit at the same
                // index.
                ArrayElement srcItem = (ArrayElement) src.getChild(elementEvent.index);
                destItem.addDependent(srcItem);
                srcItem.addDependent(destItem);
            }
        } else if (elementEvent.kind == 1) { // element removed
            // An elt is removed from src list, so remove an elt from dest as
            // well, which will be at the same position if src and dest are
            // synced with each other.
            dest.removeElement(elementEvent.index, elementEvent);
        }
    }
}
