package unnamed;

import java.awt.Point;

/**
 * Matches a fixed pattern against the start of a character sequence,
 * optionally ignoring case.
 */
public final class PrefixMatcher implements TextSearcher
{
	/** the search string and case-sensitivity */
	private String pattern;
	private boolean caseInsensitive;
	
	public PrefixMatcher(String str, boolean ignoreCase)
	{
		this.pattern = str;
		this.caseInsensitive = ignoreCase;
	}

	public boolean matches(CharSequence input)
	{
		CharSequence pattern = this.pattern;

		// Checked against the original pattern, before any lower-casing wrapper is applied.
		if (input.length() < this.pattern.length())
			return false;

		if (caseInsensitive)
		{
			// Both sides are wrapped so the comparison ignores case without copying either
			// sequence.
			pattern = new LowerCaseSequence(pattern);
			input = new LowerCaseSequence(input);
		}

		return Bits.startsWith(input, pattern);
	}

	private Point matchAtStart(CharSequence input)
	{
		if (matches(input))
			return new Point(0, pattern.length());

		return null;
	}

	/**
	 * Returns the match span as x = start and y = end; any position other than 0 yields null.
	 */
	public Point matchAt(CharSequence input, int position)
	{
		Point match = null;

		// this only works at the start of an input string
		if (position == 0)
			match = matchAtStart(input);

		if (match == null)
			return null;

		if (match.x != 0)
			return null;

		match.x += position;
		match.y += position;
		return match;
	}

	public Point findNext(CharSequence input, int position)
	{
		// Position -1 means a search from the very start and is the only one answered.
		if (position == -1)
			return matchAtStart(input);

		return null;
	}
}
