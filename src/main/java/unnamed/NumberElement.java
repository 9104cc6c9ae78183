/*
 * Base for numeric form fields that can be searched as text. The bounds come from the
 * NumericParameter definition, and search, match and replace all work on the field's toString
 * form. trySetValue splices the replacement into that text and sets it only if validate accepts
 * the result, passing a FieldAudience that names this field.
 */
package unnamed;

import java.awt.Point;

public abstract class NumberElement extends BaseFormField implements SearchableField {

    public abstract Number computeNumber();

    protected NumericParameter getNode() {
        return (NumericParameter)this.definition;
    }

    public Number getUpperBound() {
        return this.getNode().getMaxValue();
    }

    public Number getLowerBound() {
        return this.getNode().getMinValue();
    }

    @Override
    public final int getDefaultLength() {
        // Numbers are searched in one way only, as their text.
        return 1;
    }

    protected String asText() {
        return this.toString();
    }

    @Override
    public boolean accepts(TextSearcher searcher) {
        return searcher.matches(this.asText());
    }

    @Override
    public final int indexOf(int index, TextSearcher searcher, int start) {
        Point range;
        // Gives -1 when no match is found searching forward from start; otherwise the match's start
        // offset.
        return (range = searcher.findNext(this.asText(), start)) == null?-1:range.x;
    }

    @Override
    public final boolean trySetValue(int index, TextSearcher searcher, int start, String replacement) {
        boolean applied = false;
        String text = this.toString();
        Point range;
        if((range = searcher.matchAt(text, start)) != null) {
            String newText = Bits.replaceRange(text, range.x, range.y, replacement);
            // A replacement that produces invalid text leaves the value as it was and returns
            // false.
            if(this.validate(newText)) {
                this.setValue(newText, new FieldAudience(this));
                applied = true;
            }
        }

        return applied;
    }
}
