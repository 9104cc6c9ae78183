/*
 * Node descriptor whose type name is "type".
 */
package unnamed;

public final class TypeDescriptor extends NodeDescriptor {
  @Override
  public final String getTypeName() {
    return "type";
  }
}
