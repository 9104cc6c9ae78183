package unnamed;

/**
 * Interface for validating text entered in a UI control.
 */
public interface RecordValidator extends DataNode
{
	/**
	 * Returns the default number of characters.
	 */
	public int getDefaultLength();

	/**
	 * Returns true if this validator should accept the given text.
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
