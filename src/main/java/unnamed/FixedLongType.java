package unnamed;

/**
 * Schema type that creates FixedLongValue fields, sharing the 8-byte size of long.
 */
public final class FixedLongType extends LongType {

    @Override
    public final Class getImplClass() {
        return FixedLongValue.class;
    }

    @Override
    public final String getTypeName() {
        return "fixed-long";
    }

}
