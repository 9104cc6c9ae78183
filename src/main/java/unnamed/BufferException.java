package unnamed;

/**
 * Unchecked error raised on a MarkedBuffer.
 */
class BufferException extends RuntimeException
{
  /**
   * The buffer argument is not kept; only the message is.
   */
  public BufferException(MarkedBuffer document, String message)
  {
    super(message);
  }
}
