/*
 * Closes an option pane with a fixed result: on action it stores the value given at construction
 * as the pane's value, then hides the pane.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public final class DialogButtonAction extends AbstractAction {

	private JOptionPane pane;
	public DialogButtonAction(JOptionPane pane, Object returnValue) {
		this.pane=pane;
		value=returnValue;
	}
	
	private Object value;
	public final void actionPerformed(ActionEvent e) {
		pane.setValue(value);
		pane.setVisible(false);
	}

}
