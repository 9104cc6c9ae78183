/*
 * Keeps a check-box menu item's tick in step with the "MI_SELECTED" value of the Action it is
 * built from. The constructor reads that value once and registers the item as a listener, and each
 * later change to that property on the action sets the selection again.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;

final class ActionCheckBoxMenuItem extends JCheckBoxMenuItem implements PropertyChangeListener {
   public ActionCheckBoxMenuItem(Action action) {
      super(action);
      action.addPropertyChangeListener(this);
      this.setSelected((Boolean)action.getValue("MI_SELECTED"));
   }

   public final void propertyChange(PropertyChangeEvent event) {
      if(event.getPropertyName().equals("MI_SELECTED")) {
         this.setSelected((Boolean)event.getNewValue());
      }

   }
}
