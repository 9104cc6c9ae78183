package unnamed;

/**
 * Adds per-value change and child validity notices to the general field event.
 */
public interface ListElementListener extends DataListener {
    void onValueChanged(FieldAudience aud);
    void onChildValidityChanged();
}
