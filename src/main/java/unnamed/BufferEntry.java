package unnamed;

/**
 * Unchecked error raised on a MarkedBuffer.
 */
class BufferEntry extends RuntimeException
{
  public BufferEntry(MarkedBuffer document, String message)
  {
    super(message);
  }
}
