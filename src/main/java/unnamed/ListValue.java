package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;

/**
 * Form field with no stored bytes or editor. Its only role is adding and removing its items in the
 * parent when validity changes.
 */
public class ListValue extends BaseFormField {
	
	@Override
	public final int readFrom(DataInputStream in) {
		return 0;
	}
	
	@Override
	public final int writeTo(DataOutputStream out) {
		return 0;
	}
	
	@Override
	public final int getByteSize() {
		return 0;
	}
	
	@Override
	public final boolean isValidInput(String text) {
		return true;
	}
	
	@Override
	public final void setFromText(String text, FieldAudience out) {
	}
	
	@Override
	public final EditorPanel createEditor(DocumentFrame form) {
		return null;
	}
	
	ArrayList items;
	
	public final boolean revalidate() {
		boolean disrupted;
		// Items are inserted only once while valid. On failure the change is reported as not
		// disruptive.
		if ((disrupted=super.revalidate())) {
			if (valid) {
				if (items==null) {
					try { 
						getParent().insertItems(this);
					}
					catch (Exception e) {
						e.printStackTrace();
						disrupted=false;
					}
				}
			}
			else if (items!=null) {
				getParent().removeItems(items);
				items=null;
			}
		}
		return disrupted;
	}
	
}
