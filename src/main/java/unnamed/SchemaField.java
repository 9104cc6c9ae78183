package unnamed;

/**
 * Named BufferEntry with no behavior of its own.
 */
public final class SchemaField extends BufferEntry
{
  public SchemaField(MarkedBuffer document, String name)
  {
    super(document, name);
  }
}
