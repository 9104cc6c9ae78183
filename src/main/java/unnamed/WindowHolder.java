package unnamed;

import java.awt.Window;

/**
 * Stores a link to the top window.
 */
public class WindowHolder
{
	/**
	 * This field is static and package-private, so every window shares one reference.
	 */
	static Window activeWindow;
}
