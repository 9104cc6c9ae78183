package unnamed;

/**
 * Named BufferException with no behavior of its own.
 */
public final class SchemaField extends BufferException
{
  public SchemaField(MarkedBuffer document, String name)
  {
    super(document, name);
  }
}
