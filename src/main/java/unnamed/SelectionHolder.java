package unnamed;

/**
 * An editor with a selected position (a list row or a tab), which can be set directly or given as a range.
 */
public interface SelectionHolder {
  int getSelectedPosition();

  void setSelectedPosition(int position);

  /**
   * TabbedOptionPanel selects first and ignores last.
   */
  void setSelectedRange(int first, int last);
}
