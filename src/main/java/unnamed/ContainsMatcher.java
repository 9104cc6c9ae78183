package unnamed;

import java.awt.Point;

/**
 * Matches a fixed pattern anywhere in a character sequence, optionally
 * ignoring case.
 */
public final class ContainsMatcher implements TextSearcher
{
	/** the search string and case-sensitivity */
	private String pattern;
	private boolean caseInsensitive;
	
	public ContainsMatcher(String str, boolean ignoreCase)
	{
		this.pattern = str;
		this.caseInsensitive = ignoreCase;
	}

	public boolean matches(CharSequence input)
	{
		// An empty pattern matches at 0, so every input, even an empty one, matches.
		for (int i = 0; i + pattern.length() <= input.length(); i++)
			if (matchesAt(input, i))
				return true;

		return false;
	}

	private boolean matchesAt(CharSequence input, int position)
	{
		CharSequence pattern = this.pattern;

		// Out-of-range positions give false instead of throwing, so matchAt(input, -1) returns
		// null.
		if (position < 0 || position + pattern.length() > input.length())
			return false;

		if (caseInsensitive)
		{
			// Both sides are wrapped on every call, so "ABC" matches "abc".
			pattern = new LowerCaseSequence(pattern);
			input = new LowerCaseSequence(input);
		}

		for (int i = 0; i < pattern.length(); i++)
			if (input.charAt(position + i) != pattern.charAt(i))
				return false;

		return true;
	}

	/**
	 * Returns the match span as x = start and y = end when the pattern occurs at position, else null.
	 */
	public Point matchAt(CharSequence input, int position)
	{
		if (matchesAt(input, position))
			return new Point(position, position + pattern.length());

		return null;
	}

	/**
	 * Returns the first match that starts after position, as PatternSearcher does; -1 searches
	 * from the start.
	 */
	public Point findNext(CharSequence input, int position)
	{
		// Starting at position + 1 means -1 searches from 0; an empty pattern is found at once,
		// with the span (position + 1, position + 1).
		for (int i = position + 1; i + pattern.length() <= input.length(); i++)
			if (matchesAt(input, i))
				return new Point(i, i + pattern.length());

		return null;
	}
}
