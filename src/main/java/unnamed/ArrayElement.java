/*
 * A field group standing for one item of an array field. It hides itself past the array's current
 * length for some descriptor types, and it keeps a display label built from its index. setIndex
 * rebuilds the label, and so does each pass of notifyParents when the owner's descriptor has a
 * row-name formula. updateLabel does nothing until an index is set or while the document reports
 * itself modified. An element can record other elements as dependents: createEditor uses them to
 * build a combined panel, and copy gives the clone none.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * A FieldGroup for an ArrayField's items. Its label is computed from the
 * ArrayField's descriptor formula, or made of the descriptor's label text and
 * the item's index.
 */
public class ArrayElement extends FieldGroup {
	/**
	 * -1 means no index has been assigned yet, and updateLabel returns early in that state.
	 * getName therefore returns null until setIndex is called with another value.
	 */
	public int index = -1;
	private String label;
	HashSet dependents;
	
	@Override
	public final boolean isHidden() {
		ArrayField ownerArray = (ArrayField)getParent();
		if (ownerArray != null) {
			// Only descriptor types 1 and 5 hide elements at or beyond the current length. For
			// example, with length 3 the element at index 3 is hidden. All other cases defer to
			// the hidden flag and parent check in super.
			switch (ownerArray.getDescriptor().type) {
			case 1:
			case 5:
				if (ownerArray.getCurrentLength() <= index)
					return true;
				break;
			}
		}
		return super.isHidden();
	}
	
	public final void setIndex(final int index) {
		// The label is rebuilt only on a real change, so repeating the same index skips formula
		// evaluation.
		if (this.index != index) {
			this.index = index;
			updateLabel();
		}
	}
	
	private Formula getRowNameFormula() {
		Formula labelFormula = null;
		final ArrayField ownerArray = (ArrayField)getParent();
		if (ownerArray != null) {
			final ArrayType descriptor = ownerArray.getDescriptor();
			labelFormula = descriptor.rowNameFormula;
		}
		return labelFormula;
	}
	
	@Override
	public final String getName() {
		return label;
	}
	
	public final void updateLabel() {
		if (index == -1)
			return;
		final FileDocument doc = getDocument();
		if ((doc != null) && doc.isModified())
			return;
		final ArrayField ownerArray = (ArrayField) getParent();
		final Formula labelFormula = getRowNameFormula();
		if (labelFormula != null) {
			// An out-of-range index, or a null or empty formula result, gives a label such as
			// "Error 4". On a script error the label keeps its previous value and the error goes
			// to the document.
			if (index >= ownerArray.getChildCount() || (index < 0)) {
				label = "Error " + index;
				return;
			}
			try {
				String rowName = ScriptRunner
						.evaluateRowName(labelFormula, this);
				if ((rowName == null) || (rowName.length() == 0)) {
					rowName = "Error " + index;
				}
				label = rowName;
			} catch (final IllegalArgumentException ex) {
				ScriptRunner.reportScriptError(doc, ex);
			}
		} else {
			final ArrayType descriptor = ownerArray.getDescriptor();
			String base = descriptor.rowName;
			// A space is appended unless the row name already ends with one. "Row" and "Row " at
			// index 2 both give "Row 2", and an empty row name gives just "2".
			if (base.length() > 0) {
				if (base.charAt(base.length() - 1) != ' ') {
					base = base + ' ';
				}
			}
			label = base + index;
		}
	}
	
	@Override
	public final void notifyParents(final FieldAudience audience) {
		audience.addToAudience(this);
		// A formula-based label is refreshed on every change passing up through this element,
		// before the audience reaches the parent.
		final Formula labelFormula = getRowNameFormula();
		if (labelFormula != null) {
			updateLabel();
		}
		super.notifyParents(audience);
	}
	
	public final void addDependent(final ArrayElement dependent) {
		// An element never depends on itself, and the set collapses duplicates.
		if (dependent != this) {
			if (dependents == null) {
				dependents = new HashSet();
			}
			dependents.add(dependent);
		}
	}
	
	/**
	 * Builds a fresh array on each call, empty when nothing was added, in the set's iteration
	 * order rather than insertion order.
	 */
	public final ArrayElement[] getDependents() {
		ArrayElement[] dependentList;
		if ((dependents == null) || (dependents.size() <= 0)) {
			dependentList = new ArrayElement[0];
		} else {
			dependentList = new ArrayElement[dependents.size()];
			final Iterator iter = dependents.iterator();
			int t = 0;
			while (iter.hasNext()) {
				dependentList[t] = (ArrayElement) iter.next();
				t++;
			}
		}
		return dependentList;
	}
	
	@Override
	public final DataNode copy() {
		final ArrayElement clone = (ArrayElement)super.copy();
		// The clone starts with no dependents rather than sharing this element's set.
		clone.dependents = null;
		return clone;
	}
	
	@Override
	public final EditorPanel createEditor(final DocumentFrame parent) {
		// ContainerPanel is used only when this element has dependents, its own array is not
		// displayed as "merge", and at least one dependent's array is. Otherwise the default
		// editor from super is returned.
		if ((dependents == null) || (dependents.size() == 0))
			return super.createEditor(parent);
		final ArrayField ownerArray = (ArrayField)getParent();
		if ((ownerArray == null) || "merge".equals(ownerArray.getDisplayType())) {
			return super.createEditor(parent);
		}
		final ArrayList delegateList = new ArrayList(dependents.size());
		final Iterator iter = dependents.iterator();
		while (iter.hasNext()) {
			final ArrayElement dependentElement = (ArrayElement) iter.next();
			final ArrayField dependentArray = (ArrayField)dependentElement.getParent();
			if ("merge".equals(dependentArray.getDisplayType())) {
				delegateList.add(dependentElement);
			}
		}
		if (delegateList.size() == 0)
			return super.createEditor(parent);
		return new ContainerPanel(parent, this, delegateList);
	}
	
}
