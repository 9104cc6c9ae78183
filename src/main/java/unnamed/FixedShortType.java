package unnamed;

public final class FixedShortType extends ShortType
{
    @Override
    public final Class getImplClass()
    {
        // Values of this type are held by FixedShortField, which differs from the base short type.
        return FixedShortField.class;
    }

    @Override
    public final String getTypeName()
    {
        return "fixed-short";
    }
}
