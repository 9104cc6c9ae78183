/*
 * Marker listener type with no methods of its own.
 */
package unnamed;

import java.util.EventListener;

public interface FieldListener extends EventListener
{
}
