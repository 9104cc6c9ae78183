/*
 * A Swing action that forwards each activation to the owning frame's onFindReplace handler, so any
 * menu item or key binding sharing this action runs the same find/replace flow.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

/* Find/Replace action with the menu shortcut key + F; starts disabled */
final class FindReplaceAction extends AbstractAction {
	
	private AppFrame owner;
	
public FindReplaceAction(AppFrame owner) {
		super();
		this.owner =owner;
		putValue(Action.NAME, "Find/Replace");
		// The mnemonic is only set when the mrj.version system property is absent.
		if(System.getProperty("mrj.version") ==null) putValue(Action.MNEMONIC_KEY, new Integer('F'));
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		setEnabled(false);
		}
	
@Override
public final void actionPerformed(ActionEvent e) { owner.onFindReplace(); }
	
	} // end class FindReplaceAction
