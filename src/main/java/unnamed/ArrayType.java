package unnamed;

/**
 * Describes an array field. parseBounds or setKind sets its kind: 0 for a fixed count, 1 or 2 for
 * a length field, 4 for parallel to another array, and 5 or 6 for a termwhen condition. Kind 3 is
 * remainder length. Kinds 1 and 5 have a count other than -1; kinds 2 and 6 have a count of -1.
 */
public final class ArrayType extends LengthSizedType {
	/**
	 * kind is -1 until parseBounds or setKind picks one of 0..6.
	 */
	public int type = -1;
	/**
	 * -1 marks variable length; a positive value is a fixed element count.
	 */
	public int count;
	public String lengthField;
	public String parallelTo;
	public Formula termWhen;
	/**
	 * With this default, items are labelled "Element 0", "Element 1" and so on.
	 */
	public String rowName = "Element";
	public Formula rowNameFormula;
	public ElementDescriptor element = new ElementDescriptor(this);
	
	public final String getTypeName() { return "array"; }
	
	public final Class getImplClass() { return ArrayField.class; }
	
	/**
	 * Precedence is parallelTo, then lengthField, then terminator, then a positive count. Kind 3
	 * must already be set, and it conflicts with the first three. "merge" needs parallelTo. A
	 * variable-length array still at kind -1 is rejected. The element is set up only if nothing threw.
	 */
	public final void parseBounds() {
		super.parseBounds();
		if ("merge".equals(getStyle()) && this.parallelTo == null) {
			throw new UnsupportedOperationException(
				"The display=\"merge\" attribute is only valid for an array that is parallel to another array."
			);
		}
		
		if (this.parallelTo != null) {
			if (type == 3) {
				throw new UnsupportedOperationException(
					"Array of remainder length may not be parallel to another array."
				);
			}
			setKind(4);
		}
		else if (lengthField != null) {
			if (type == 3) {
				throw new UnsupportedOperationException(
					"Array of remainder length may not have a length field."
				);
			}
			if (count == -1) {
				setKind(2);
			}
			else {
				setKind(1);
			}
		}
		else if (this.termWhen != null) {
			if (this.type == 3) {
				throw new UnsupportedOperationException(
					"Array of remainder length may not have a termwhen condition."
				);
			}
			if (count == -1) {
				setKind(6);
			}
			else {
				setKind(5);
			}
		} else if (count > 0) {
			setKind(0);
		} else if (isVariableLength() && this.type == -1) {
			throw new UnsupportedOperationException(
				"Array field with attribute length='variable' must specify how the length is determined. Refer to the guide."		
			);
		}
		
		this.element.parseBounds();
	}
	
	/**
	 * Any value other than the three known styles, null included, becomes "normal".
	 */
	public final void setStyle(String newValue) {
		if ("merge".equals(newValue)) {
			super.style = "merge";
		}
		else if ("vertical".equals(newValue)) {
			super.style = "vertical";
		}
		else if ("horizontal".equals(newValue)) {
			super.style = "horizontal";
		}
		else {
			super.style = "normal";
		}
	}
	
	/**
	 * Rejects kinds outside 0..6, so -1 can only be the initial value.
	 */
	public final void setKind(int kind) {
		if (kind < 0 || kind > 6)
			throw new IllegalArgumentException();
		this.type = kind;
	}
	
	/**
	 * A count of -1 marks variable length regardless of kind.
	 */
	public final boolean isVariableLength() {
		// Kinds 2 and 6 are chosen only when count is -1, so the count test already covers them.
		return count == -1 || this.type == 3
			|| this.type == 4;
	}
	
	/**
	 * True for the two kinds chosen because lengthField is set.
	 */
	public final boolean usesCountExpression() {
		return this.type == 2
			|| this.type == 1;
	}
	
	public final String getLengthField() { return lengthField; }
	
	private ArrayType findParallelArray() {
		GroupType container = getContainer();
		BaseField other;
		// A sibling with that name that is not an array counts as not found.
		if ((other = container.lookupChild(parallelTo, this)) instanceof ArrayType) {
			return (ArrayType) other;
		}
		return null;
	}
	
	/**
	 * Kinds 2, 3 and 6 have no fixed storage and report 0. For kind 4, the element count comes
	 * from the parallel array. A parallel array of 12 bytes with 4-byte elements gives 3 elements,
	 * so 2-byte elements here give 6.
	 */
	public final int getStorageSize() {
		int size = 0;
		switch(this.type) {
			case 2:
			case 3:
			case 6:
				break;
			case 0:
			case 1:
			case 5:
				// For example, a count of 10 with 4-byte elements stores 40 bytes.
				size = this.count * this.element.getStorageSize();
				break;
			case 4:
				ArrayType parallel;
				int sizeOfParallel;
				
				// If parallelTo names no array, findParallelArray returns null and nothing is stored.
				if ((parallel=findParallelArray()) != null && (sizeOfParallel=parallel.getStorageSize()) != 0) {
					int parallelSize=parallel.element.getStorageSize();
					size = this.element.getStorageSize()
						* (sizeOfParallel / parallelSize);
				}
				break;
		}
		return size;
	}
	
	/**
	 * Integer.MAX_VALUE means unbounded. It is returned for open-ended kinds, for an unbounded
	 * element and for a parallel array that is missing or unbounded.
	 */
	public final int getDataSize() {
		int dataSize = 0;
		
		switch (this.type) {
			case 2:
			case 3:
			case 6:
				dataSize = Integer.MAX_VALUE;
				break;
			case 0:
			case 1:
			case 5:
				// An unbounded element keeps the array unbounded. Otherwise, for example, 8-byte
				// elements and a count of 3 give 24.
				if ((dataSize = this.element.getDataSize()) != Integer.MAX_VALUE) {
					dataSize *= this.count;
				}
				break;
			case 4:
				ArrayType parallel;
				int sizeOfParallel;
				
				// An unknown or open-ended parallel array leaves this one unbounded.
				if ((parallel=findParallelArray()) == null || (sizeOfParallel = parallel.getDataSize()) == Integer.MAX_VALUE) {
					return Integer.MAX_VALUE;
				}
				// A parallel array of size 0 leaves this one at 0.
				if (sizeOfParallel != 0) {
					int elementSize;
					if ((elementSize = this.element.getDataSize()) == Integer.MAX_VALUE) {
						return Integer.MAX_VALUE;
					}
					// The count comes from the parallel array.
					int count = sizeOfParallel / (parallel.element.getDataSize());
					dataSize = elementSize * count;
				}
				break;
		}
		
		return dataSize;
	}
}
