/*
 * Runs on the event thread after value changes. Under refreshLock, and only while refreshPending
 * is set, it writes each element back at its own index, refreshes it, and then clears the flag.
 */
package unnamed;

final class ListRefresher implements Runnable {
    private ListPanel owner;

    ListRefresher(ListPanel list) {
        this.owner = list;
    }

    @Override
    public final void run() {
        synchronized (this.owner.refreshLock) {
            if (this.owner.refreshPending) {
                for (int i = 0; i < this.owner.listModel.size(); i++) {
                    Object elem = this.owner.listModel.get(i);
                    this.owner.listModel.setElementAt(elem, i);
                    this.owner.refreshElement(elem);
                }
                this.owner.refreshPending = false;
            }
        }
    }

}
