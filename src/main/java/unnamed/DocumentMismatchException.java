package unnamed;

/**
 * Thrown when two positions that must lie in one buffer belong to different ones.
 */
public final class DocumentMismatchException extends BufferException
{
  /**
   * Both arguments are passed unchanged to BufferException.
   */
  public DocumentMismatchException(MarkedBuffer document, String message)
  {
    super(document, message);
  }
}
