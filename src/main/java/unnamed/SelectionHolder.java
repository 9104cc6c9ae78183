package unnamed;

/**
 * Holds a count, which can be set directly or given as a range.
 */
public interface SelectionHolder {
  int getSelectedPosition();

  void setSelectedPosition(int i);

  void setSelectedRange(int i, int i1);
}
