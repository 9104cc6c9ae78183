/*
 * Checked exception for JSON input an array cannot accept; it can wrap another throwable as its
 * cause.
 */
package unnamed;

public final class JsonFormatException extends Exception {
  private Throwable cause;

  public JsonFormatException(Throwable t) {
    super(t.getMessage());
    cause = t;
  }

  public JsonFormatException(String s) {
    super(s);
  }

  public final Throwable getCause() {
    return cause;
  }
}
