package unnamed;

/**
 * Row-indexed store of BitEntry values.
 */
public interface ItemTable
{
  /**
   * Determine the number of rows in the table.
   *
   * @return The number of rows in the table.
   */
  int size();

  /**
   * Get the row at a given row number.
   *
   * @return A <code>BitEntry</code> representing the data.
   */
  BitEntry getEntry(int rowId);

  /**
   * Set the row at a given row number.
   */
  void setEntry(int rowId, BitEntry row);
}
