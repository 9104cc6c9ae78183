/*
 * On a timer tick, clears the highlight's target only if its lastTick still equals the token given
 * at construction, then stops the timer in either case.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

final class TimerStopListener implements ActionListener {
	
	private FocusHighlight parent;
	private long token;
	private Timer timer;
	
	TimerStopListener(FocusHighlight parent, long token, Timer timer) {
		this.parent=parent;
		this.token=token;
		this.timer=timer;
	}
	
	public final synchronized void actionPerformed(ActionEvent e) {
		if (token==parent.lastTick)
			parent.setTarget(null);
		timer.stop();
	}
	
	
}
