package unnamed;

/**
 * A group of fields that is not a field of the file layout itself: a defined type or the
 * element of an array.
 */
public abstract class NodeDescriptor extends GroupType {
  /**
   * Null here makes getParent fall back to parent; a subclass returns its array to be reported as
   * its parent.
   */
  public BaseField getArray() {
    return null;
  }

  /**
   * An array element answers its array as parent.
   */
  @Override
  public BaseField getParent() {
    BaseField array = getArray();
    return array != null ? array : parent;
  }
}
