/*
 * Contract for a field editor: it sets and reads its text, checks and normalizes it, commits it,
 * and exposes its frame and name.
 */
package unnamed;

public interface FieldEditor {
    public void setValue(String value, FieldAudience audience);

    public String getText();

    public boolean hasValidText();

    public boolean validate(String value);

    public String getNormalizedText();

    public DocumentFrame getFrame();

    public void commit();

    public String getName();
}
