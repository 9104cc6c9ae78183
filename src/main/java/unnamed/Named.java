package unnamed;

/**
 * Any object that has an external label should implement this interface.
 */
public interface Named {
  /** @return External label of this object. */
  String toLogString();
}
