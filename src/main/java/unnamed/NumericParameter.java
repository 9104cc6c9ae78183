/*
 * Base for fields with numeric limits that stores raw min and max attribute text; subclasses
 * supply the bounds as Number values.
 */
package unnamed;

public abstract class NumericParameter extends BaseField {
    protected String maxAttribute;
	protected String minAttribute;

    public final void setMaxAttribute(String text) {
        maxAttribute = text;
    }

	public final void setMinAttribute(String text) {
		minAttribute = text;
	}

	public abstract Number getMinValue();

	public abstract Number getMaxValue();
}
