/*
 * Schema type that refers to another type by alias in its file definition context, reporting that
 * type's data and storage sizes. Any exception thrown while looking the type up or reading its
 * size gives a size of 0.
 */
package unnamed;

public final class TypeRefType extends BaseField {
    @Override
    public final Class getImplClass() {
        return TypeRefNode.class;
    }

    @Override
    public final String getTypeName() {
        return "type-ref";
    }

    @Override
    public final int getDataSize() {
        try {
            FileDefinition ctx = getContext();
            return ctx.getChild(this.alias).getDataSize();
        } catch (Exception x) {
            return 0;
        }
    }

    @Override
    public final int getStorageSize() {
        try {
            FileDefinition ctx = getContext();
            return ctx.getChild(this.alias).getStorageSize();
        } catch (Exception x) {
            return 0;
        }
    }
}
