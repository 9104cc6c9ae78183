package unnamed;

public abstract class DefinitionValidator extends TextFilterDocument
{
  public DefinitionValidator(String attribute)
  {
    super(attribute);
  }

  @Override
  public final boolean acceptsText(String text)
  {
    // Whether text is accepted depends on the field definition that the subclass returns.
    DataNode definition = getDefinition();
    return definition == null || definition.validate(text);
  }

  public abstract DataNode getDefinition();
}
