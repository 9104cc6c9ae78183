package unnamed;

public final class FixedShortType extends ShortType
{
    @Override
    public final Class getImplClass()
    {
        // Values of this type are held by FixedPointField, which differs from the base short type.
        return FixedPointField.class;
    }

    @Override
    public final String getTypeName()
    {
        return "fixed-short";
    }
}
