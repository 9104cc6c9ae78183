package unnamed;

/**
 * Unchecked error raised on a MarkedBuffer.
 */
class BufferEntry extends RuntimeException
{
  public final MarkedBuffer document;

  public BufferEntry(MarkedBuffer document, String message)
  {
    super(message);
    this.document = document;
  }
}
