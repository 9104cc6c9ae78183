package unnamed;

import java.awt.Window;

/**
 * Holds the Acknowledgements dialog once it has been built.
 */
public class WindowHolder
{
	/**
	 * This field is static and package-private, so every window shares one reference.
	 */
	static Window acknowledgementsDialog;
}
