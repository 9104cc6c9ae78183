/*
 * Callback through which a field announces an event together with the audience it is notifying.
 */
package unnamed;

public interface DataListener {
    void onEvent(FieldAudience audience);
}
