package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class GroupType extends BaseField {
	/**
	 * Holds BaseField entries. Add them through addChild so each child's parent is set for
	 * lookupChild.
	 */
	public List children = new ArrayList();
	private boolean hasDependentChild;
	
	public String getTypeName() { return "group"; }
	
	public Class getImplClass() { return FieldGroup.class; }
	
	/**
	 * Disabled and hidden are pushed to each child before its parseBounds, so nested groups
	 * pass them further down. hasDependentChild becomes true if any child has an existsif or any
	 * child group reports one, and it never resets.
	 */
	public void parseBounds() {
		super.parseBounds();
		for (int i=0; i < children.size(); ++i) {
			BaseField child = (BaseField) children.get(i);
			if (enabled == false) {
				child.enabled = false;
			}
			if (hidden == true) {
				child.hidden = true;
			}
			child.parseBounds();
			if (child.existsIf != null) {
				hasDependentChild = true;
			}
			
			// Copied only while still false, so a later child group's false never clears a true
			// found earlier.
			if (hasDependentChild == false
				&& child instanceof GroupType)
			{
				hasDependentChild = ((GroupType)child).hasDependentChild;
			}
		}
	}
	
	public FieldGroup createNode()
		throws ClassNotFoundException, IllegalAccessException,
		InstantiationException, NoSuchMethodException,
		InvocationTargetException, FormatException
	{
		FieldGroup groupNode = (FieldGroup) super.createNode();
		
		for (int i=0; i < children.size(); ++i) {
			BaseField child = (BaseField) children.get(i);
			// Child nodes are added in the order of children.
			groupNode.addChild(child.createNode());
		}
		
		// A group with such a child starts expanded.
		groupNode.setExpanded(hasDependentChild);
		return groupNode;
	}
	
	/**
	 * Any other value, null included, becomes "normal".
	 */
	public final void setStyle(String newValue) {
		if("window".equals(newValue)) {
			super.style = "window";
		}
		else if("collapsable".equals(newValue)) {
			super.style = "collapsable";
		}
		else if("collapsed".equals(newValue)) {
			super.style = "collapsed";
		}
		else if ("horizontal".equals(newValue)) {
			super.style = "horizontal";
		}
		else {
			super.style = "normal";
		}
	}
	
	public final int childCount() { return children.size(); }
	
	/**
	 * The parent back-reference is what lookupChild climbs through.
	 */
	public final void addChild(BaseField child) {
		children.add(child);
		child.parent = this;
	}
	
	/**
	 * In a dotted alias, the first segment is matched here and the rest inside that child group,
	 * with no limit. "a.b.c" looks up "a" and then "b.c". The scan stops after seen, so only
	 * children up to and including the caller are visible. A non-group match for a dotted alias
	 * yields null.
	 */
	private BaseField findChild(String fieldAlias, BaseField seen) {
		String tmpFieldAlias = fieldAlias;
		String subGroup = null;
		
		if (tmpFieldAlias != null) {
			if (tmpFieldAlias.indexOf(".") != -1) {
				// Splits at the first dot only. A trailing dot, as in "a.", leaves an empty rest,
				// which matches only a child whose alias is empty.
				subGroup=tmpFieldAlias.substring(tmpFieldAlias.indexOf(".")+1);
				tmpFieldAlias=tmpFieldAlias.substring(0,tmpFieldAlias.indexOf("."));
			}
			for (int i=0; i < children.size(); ++i) {
				BaseField next = (BaseField) children.get(i);
				if (tmpFieldAlias.equals(next.alias)) {
					if (subGroup != null) {
						if (next instanceof GroupType) {
							// The nested search has no limit, so every child of that group is
							// visible.
							return ((GroupType)next).findChild(subGroup,null);
						}
						else {
							return null;
						}
					}
					else {
						return next;
					}
				}
				else if (seen == next) {
					break;
				}
			}
		}
		return null;
	}
	
	/**
	 * A miss retries in the parent, with this group as the limit. An array parent is skipped to
	 * its own parent, with the array as the limit, and that parent is cast to a group. At the top
	 * of the tree, the result is null.
	 */
	public final BaseField lookupChild(String fieldAlias, BaseField seen) {
		if (fieldAlias == null) { return null; }
		BaseField result;
		if ((result = findChild(fieldAlias, seen)) != null) {
			return result;
		}
		else {
			BaseField otherParent = this.getParent();
			GroupType container;
			if (otherParent instanceof GroupType) {
				container = (GroupType) otherParent;
				return container.lookupChild(fieldAlias,this);
			}
			else if (otherParent instanceof ArrayType) {
				container = (GroupType) ((ArrayType) otherParent).getParent();
				return container.lookupChild(fieldAlias,otherParent);
			}
			else {
				return null;
			}
		}
	}
	
	/**
	 * Storage leaves out conditional and calculated children.
	 */
	public int getStorageSize() {
		int size = 0;
		for(int i=0; i < children.size(); ++i) {
			BaseField child = (BaseField) children.get(i);
			if (child.existsIf == null && child.isCalculated() == false) {
				size += child.getStorageSize();
			}
		}
		return size;
	}

	/**
	 * Data size leaves out calculated children only. One unbounded child makes the whole group
	 * unbounded.
	 */
	public int getDataSize() {
		int dataSize = 0;
		for (int i=0; i < children.size(); ++i) {
			BaseField child = (BaseField) children.get(i);
			if (child.isCalculated() == true) {
				continue;
			}
			else {
				int size;
				// Integer.MAX_VALUE marks an unbounded size. Returning it at once keeps it out of
				// the sum.
				if ((size=child.getDataSize()) == Integer.MAX_VALUE) {
					return Integer.MAX_VALUE;
				}
				dataSize += size;
			}
		}
		return dataSize;
	}

}
