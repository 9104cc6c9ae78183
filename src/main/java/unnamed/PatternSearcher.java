package unnamed;

import java.awt.Point;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pattern-based text searcher type.
 *
 */
public final class PatternSearcher implements TextSearcher
{
  private Pattern pattern;

  /**
   * Construct a pattern-based text searcher using the
   * specified text expression.
   *
   * @param pattern The pattern to search for.
   */
  public PatternSearcher(Pattern pattern)
  {
    this.pattern = pattern;
    if (pattern == null)
      throw new NullPointerException();
  }

  public final boolean matches(CharSequence text)
  {
    return pattern.matcher(text).find();
  }

  private Point findMatch(CharSequence text)
  {
    Matcher matcher = pattern.matcher(text);
    if (matcher.find())
      return new Point(matcher.start(), matcher.end());
    else
      return null;
  }

  public final Point matchAt(CharSequence text, int fromIndex)
  {
    // A match is accepted only if it starts exactly at fromIndex; when fromIndex is past the end,
    // null is returned.
    Point result = null;

    if (text.length() >= fromIndex)
    {
      text = text.subSequence(fromIndex, text.length());
      result = findMatch(text);
      if (result != null && result.x == 0)
      {
        // Translate the result into global coordinates.
        result.x += fromIndex;
        result.y += fromIndex;
      }
      else
      {
        result = null;
      }
    }

    return result;
  }

  /**
   * Searches forward from fromIndex+1 and returns the first later match, in whole-text
   * coordinates.
   */
  public final Point findNext(CharSequence text, int fromIndex)
  {
    Point result = null;

    if (text.length() >= fromIndex + 1)
    {
      text = text.subSequence(fromIndex + 1, text.length());
      result = findMatch(text);
      if (result != null)
      {
        // Translate the result into global coordinates.
        result.x += (fromIndex + 1);
        result.y += (fromIndex + 1);
      }
    }

    return result;
  }
}
