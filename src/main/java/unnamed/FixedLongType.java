package unnamed;

/**
 * Schema type that creates FixedLongField fields, sharing the 8-byte size of long.
 */
public final class FixedLongType extends LongType {

    @Override
    public final Class getImplClass() {
        return FixedLongField.class;
    }

    @Override
    public final String getTypeName() {
        return "fixed-long";
    }

}
