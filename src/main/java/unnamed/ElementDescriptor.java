package unnamed;

/**
 * Describes an array's element node. It always produces ArrayElement instances under the name
 * "element".
 */
final class ElementDescriptor extends NodeDescriptor {
  private ArrayType array;

  ElementDescriptor(ArrayType array) {
    this.array = array;
  }

  @Override
  public final String getTypeName() {
    return "element";
  }

  @Override
  public final Class getImplClass() {
    return ArrayElement.class;
  }

  @Override
  public final BaseField getArray() {
    return array;
  }
}
