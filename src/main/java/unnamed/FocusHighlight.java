/*
 * Draws a frame in the header color around one EditorPanel, the target, on this component's
 * surface. setTarget shows or hides the component and resets lastTick. startTimer stamps lastTick
 * and starts a Swing Timer whose listener is handed this component, the start time and the timer.
 * paintComponent records the target's window in highlightWindow so it can repaint that window once
 * the target leaves it.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public final class FocusHighlight extends JComponent {

    private Window highlightWindow;
    private EditorPanel target;
    long lastTick;

    public final void setTarget(EditorPanel target) {
        this.target = target;
        this.lastTick = 0L;
        if(target == null) {
            this.setVisible(false);
        } else {
            this.setVisible(true);
            this.repaint();
        }
    }

    public final void startTimer(int delay) {
        if(this.target != null) {
            long now = System.currentTimeMillis();
            // The timer is built without a listener so that the listener added next can be given
            // the timer itself.
            Timer timer = new Timer(delay, null);
            timer.addActionListener(new TimerStopListener(this, now, timer));
            this.lastTick = now;
            timer.start();
        }
    }

    @Override
    protected final void paintComponent(Graphics graphics) {
        if(this.target != null) {
            graphics.setColor(DocumentFrame.headerColor);
            Window window;
            if((window = GuiUtils.getWindowAncestor(this.target)) != null) {
                // On the first paint after the target gains a window, nothing is drawn: the whole
                // window is repainted, and the frame is drawn on a later paint once
                // highlightWindow is set.
                if(this.highlightWindow != null) {
                    // Two nested rectangles around the target form a 2px frame.
                    Point origin = SwingUtilities.convertPoint(this.target.getParent(), this.target.getX(), this.target.getY(), this);
                    graphics.drawRect(origin.x - 2, origin.y - 1, this.target.getWidth() + 2, this.target.getHeight() + 1);
                    graphics.drawRect(origin.x - 3, origin.y - 2, this.target.getWidth() + 4, this.target.getHeight() + 3);
                } else {
                    window.repaint();
                }

                this.highlightWindow = window;
            } else {
                // When the target has no window, the previous window is repainted once to clear
                // the old frame and is then forgotten.
                if(this.highlightWindow != null) {
                    this.highlightWindow.repaint();
                    this.highlightWindow = null;
                }

            }
        }
    }
}
