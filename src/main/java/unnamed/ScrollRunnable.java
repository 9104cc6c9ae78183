/*
 * Runnable that sets a TextAreaPanel's vertical scroll bar to the value captured at construction.
 */
package unnamed;

final class ScrollRunnable implements Runnable {
    private int value;
    private TextAreaPanel panel;

    ScrollRunnable(TextAreaPanel panel, int value) {
        this.panel = panel;
        this.value = value;
    }

    @Override
    public final void run() {
        this.panel.scrollPane.getVerticalScrollBar().setValue(value);
    }

}
