package unnamed;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.HashMap;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.SAXException;

/**
 * Accepts the ".xml" files that the XML schema validates. The messages of the rejected ones are
 * kept by file name in getResults().
 */
public final class VFF implements FileFilter
{
	private File schemaFile;
	private Schema schema;
	private HashMap results = new HashMap();
	private String current;

	/**
	 * Only the schema file is used; FileCarver passes null and Boolean.TRUE for the others.
	 */
	public VFF (File schemaFile, Object unused, Boolean b)
	{
		this.schemaFile = schemaFile;
	}

	public final boolean accept (File f)
	{
		// Directories and names without ".xml" are rejected without an entry in results.
		if (f.isDirectory () || !f.getName ().toLowerCase ().endsWith (".xml"))
			return false;

		// log files messages under this name, including those the error handler reports during
		// validation.
		current = f.getName ();
		try
		{
			// The schema is compiled once, on the first candidate file; if it fails, the
			// SAXException is logged under that file's name and the next call tries again.
			if (schema == null)
				schema = SchemaFactory.newInstance (XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema (schemaFile);

			Validator validator = schema.newValidator ();
			validator.setErrorHandler (new XmlErrorHandler (this));
			validator.validate (new StreamSource (f));
			return true;
		}
		catch (SAXException e)
		{
			log (e.toString ());
			return false;
		}
		catch (IOException e)
		{
			log (e.toString ());
			return false;
		}
	}

	final void log (String message)
	{
		// Only the last message per file name is kept, so same-named files in different
		// directories share one entry.
		results.put (current, message);
	}

	public HashMap getResults ()
	{
		return results;
	}
}
