/*
 * Stacks group editors top to bottom in a vertical box, the container's own editor first, then one
 * per child in the collection's iteration order.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;

import javax.swing.BoxLayout;

public final class ContainerPanel extends EditorPanel {
	
	
	public ContainerPanel(DocumentFrame state, FieldGroup container, Collection children) {
		super(state, container);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(new GroupEditor(state, container, 0));
			
		//  Add all fields of container
		for (Iterator it = children.iterator(); it.hasNext(); ) {
			// Every element of children must be a FieldGroup, or this cast throws
			// ClassCastException.
			FieldGroup field = (FieldGroup)it.next();
			panel.add(new GroupEditor(state, field, 0));
		}
	}


   @Override
   protected final void showValue(DataNode data, FieldAudience update) {
	}
   

}
