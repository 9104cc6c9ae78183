package unnamed;

/**
 * Describes an array's element node. It always produces OptionItem instances under the name
 * "element".
 */
final class ElementDescriptor extends NodeDescriptor {
  private ArrayType descriptor;

  ElementDescriptor(ArrayType descriptor) {
    this.descriptor = descriptor;
  }

  @Override
  public final String getTypeName() {
    return "element";
  }

  @Override
  public final Class getImplClass() {
    return OptionItem.class;
  }

  @Override
  public final BaseField getDescriptor() {
    return descriptor;
  }
}
