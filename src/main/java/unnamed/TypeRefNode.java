/*
 * A form field with no bytes, value or editor: read, write and getByteCount return 0, and any text
 * validates.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;

public class TypeRefNode extends BaseFormField {
	
	@Override
	public final int read(DataInputStream in) {
		return 0;
	}
	
	@Override
	public final int write(DataOutputStream out) {
		return 0;
	}
	
	@Override
	public final int getByteCount() {
		return 0;
	}
	
	@Override
	public final boolean validate(String text) {
		return true;
	}
	
	@Override
	public final void setValue(String text, FieldAudience out) {
	}
	
	@Override
	public final EditorPanel createEditor(DocumentFrame form) {
		return null;
	}
	
	ArrayList items;
	
	public final boolean revalidate() {
		boolean disrupted;
		// After a change reported by the base revalidate, a valid node with no items asks its
		// parent to insert a template, and an invalid one with items has its parent remove them.
		if ((disrupted=super.revalidate())) {
			if (valid) {
				if (items==null) {
					try { 
						getParent().insertTemplate(this);
					}
					catch (Exception e) {
						e.printStackTrace();
						// A failed insert is reported as no change.
						disrupted=false;
					}
				}
			}
			else if (items!=null) {
				getParent().removeAll(items);
				items=null;
			}
		}
		return disrupted;
	}
	
}
