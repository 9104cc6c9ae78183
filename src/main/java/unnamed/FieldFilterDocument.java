package unnamed;

/**
 * Text filter that defers to the field's validate. With no field, any text is accepted.
 */
public abstract class FieldFilterDocument extends TextFilterDocument
{
  public FieldFilterDocument(String initialText)
  {
    super(initialText);
  }

  @Override
  public final boolean acceptsText(String text)
  {
    // Whether text is accepted depends on the field that the subclass returns.
    DataNode field = getField();
    return field == null || field.validate(text);
  }

  public abstract DataNode getField();
}
