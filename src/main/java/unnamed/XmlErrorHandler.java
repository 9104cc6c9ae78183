/*
 * SAX handler that writes each error and fatal error to the VFF log and rethrows it, so parsing
 * stops at the first one; warnings keep DefaultHandler's behavior.
 */
package unnamed;

import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

final class XmlErrorHandler 
extends DefaultHandler
{
	private VFF validator;

	XmlErrorHandler (VFF validator)
	{
		super ();
		
		this.validator = validator;
	}

	public final void error (SAXParseException e) throws SAXParseException
	{
		validator.log (e.toString ());

		throw e;
	}

	public final void fatalError (SAXParseException e) throws SAXParseException
	{
		validator.log (e.toString ());

		throw e;
	}
}
