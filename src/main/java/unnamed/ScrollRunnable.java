package unnamed;

/**
 * Sets the vertical scroll position; meant to be queued so it runs after layout.
 */
final class ScrollRunnable implements Runnable {
    private int value;
    private TextAreaPanel scrollPane;

    ScrollRunnable(TextAreaPanel panel, int value) {
        scrollPane = panel;
        this.value = value;
    }

    @Override
    public final void run() {
        this.scrollPane.scrollPane.getVerticalScrollBar().setValue(value);
    }

}
