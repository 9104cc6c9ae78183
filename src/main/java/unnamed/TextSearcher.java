package unnamed;

import java.awt.Point;

/**
 * Points returned by find hold the match range as x and y, or null when there is no match.
 */
public interface TextSearcher {

    /** Tests whether the given text matches */
    boolean matches(CharSequence text);

    /** Returns a selection of text that match */
    Point matchAt(CharSequence text, int from);

    /** Returns the first selection of text that matches after the given index */
    Point findNext(CharSequence text, int from);
}
// EOF
