package unnamed;

/**
 * A field group that is edited in a {@link TabbedOptionPanel}.
 */
public class TabGroupNode extends FieldGroup {
	
/**
 * Each tab group is edited in its own tabbed panel.
 */
@Override
public final EditorPanel createEditor(DocumentFrame main) { return new TabbedOptionPanel(main,this); }
	
	} // end class TabGroupNode
