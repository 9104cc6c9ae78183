package unnamed;

/**
 * Base for fields with a numeric range; subclasses give the bounds.
 */
public abstract class NumericParameter extends BaseField {
    protected String name;
	protected String description;

    public final void setName(String text) {
        name = text;
    }

	public final void setDescription(String text) {
		description = text;
	}

	public abstract Number getMinValue();

	public abstract Number getMaxValue();
}
