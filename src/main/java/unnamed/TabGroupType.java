package unnamed;

/**
 * Type definition for the tab-group element.
 */
public final class TabGroupType extends GroupType {

    @Override
    public final String getTypeName() {
        return "tab-group";
    }

    @Override
    public final Class getImplClass() {
        // This type is built by TabGroupNode.
        return TabGroupNode.class;
    }
}
