package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Listens to mouse events on the website link.
 */
final class WebsiteLinkListener extends MouseAdapter {

	/** The panel. */
	private AboutPanel link;
	
	/**
	 * Creates a new WebsiteLinkListener.
	 *
	 * @param link The panel.
	 */
	WebsiteLinkListener(final AboutPanel link) {
		this.link = link;
	}

	/** Changes the mouse cursor to a hand. */
	@Override
	public final void mouseEntered(final MouseEvent ev) {
		link.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}
	
	/** Restores the default mouse cursor. */
	@Override
	public final void mouseExited(final MouseEvent ev) {
		link.setCursor(Cursor.getDefaultCursor());
	}
	
	/** Triggers the Web browser and opens the site. */
	@Override
	public final void mouseClicked(final MouseEvent event) {
		// The desktop is looked up and its browse method is called by reflection. If no desktop is
		// available, a click does nothing.
		final Object desktop = PlatformUtils.getDesktop();
		if (desktop != null) {
			try {
				final URI uri = new URI("http://examplecorp.example/");
				// Exceptions thrown by browse are not caught in this method.
				ReflectionUtil.invokeMethod(desktop, "browse", uri);
			} catch (final URISyntaxException ex) {
				// cannot happen, the URI is a constant
			}
		}
	}
}
