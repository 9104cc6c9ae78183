package unnamed;

/**
 * A field whose text Find and Replace can search and replace.
 */
public interface SearchableField extends DataNode
{
	/**
	 * Returns the default number of characters.
	 */
	public int getDefaultLength();

	/**
	 * Returns true if the searcher matches this field's text.
	 */
	public boolean accepts(TextSearcher text);

	/**
	 * Returns the index of the given character if previous text has been entered.
	 */
	public int indexOf(int charAt, TextSearcher text, int slotIndex);

	/**
	 * Verifies that the text, if edited in the given mode, would be valid.
	 */
	public boolean trySetValue(int opcode, TextSearcher text, int charAt, String c);
}
