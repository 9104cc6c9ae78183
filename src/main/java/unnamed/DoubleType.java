/*
 * Numeric parameter type for doubles, with values handled by DoubleField. The bounds start at
 * negative and positive infinity, so a missing min or max attribute leaves that side infinite, and
 * parseBounds replaces each bound from its attribute text.
 */
package unnamed;

public final class DoubleType extends NumericParameter {

	private double minValue = Double.NEGATIVE_INFINITY;
	private double maxValue = Double.POSITIVE_INFINITY;

	@Override
	public final Class getImplClass() {
		return DoubleField.class;
	}
	@Override
	public final String getTypeName() {
		return "double";
	}

	@Override
	public final void parseBounds() {
		// A non-numeric value throws NumberFormatException.
		if (minAttribute != null)
			minValue = Double.parseDouble(minAttribute);
		if (maxAttribute != null)
			maxValue = Double.parseDouble(maxAttribute);
	}
	@Override
	public final Number getMaxValue() {
		return new Double(maxValue);
	}
	@Override
	public final Number getMinValue() {
		return new Double(minValue);
	}
	/**
	 * Data and storage both take eight bytes, the size of a Java double.
	 */
	@Override
	public final int getDataSize() {
		return 8;
	}
	@Override
	public final int getStorageSize() {
		return 8;
	}
}
