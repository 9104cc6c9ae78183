/*
 * Parses XML definition files with SAX into FileDefinition objects. The constructor builds one
 * parser, first with XInclude and namespace support and with external entity loading switched off.
 * If that fails, it tries again without XInclude and namespaces. parseFile runs an
 * XmlSchemaHandler over the file, then has the result parse its bounds and create its node. Any
 * exception in these steps makes it return null and records a message in the log under the file
 * name.
 */
package unnamed;

import java.io.File;
import java.io.FileReader;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

public final class DefinitionLoader {
    private SAXParser parser;

    public DefinitionLoader() {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setXIncludeAware(true);
        factory.setNamespaceAware(true);
        // The features are turned off before newSAXParser so that both parser attempts use them.
        disableExternalEntities(factory);
        try {
            parser = factory.newSAXParser();
        }
        catch (Exception e) {
            //Try again, NOT being aware of namespace and includes
            try {
                factory.setXIncludeAware(false);
                factory.setNamespaceAware(false);
                parser = factory.newSAXParser();
            }
            catch (Exception exc) {
                //the parser stays unset
            }
        }
    }

    private static void disableExternalEntities(SAXParserFactory factory) {
        String[] features = {
            "http://xml.org/sax/features/external-general-entities",
            "http://xml.org/sax/features/external-parameter-entities",
            "http://apache.org/xml/features/nonvalidating/load-external-dtd"
        };
        for (String feature : features) {
            // Each feature is set separately, so a parser that rejects one still has the others
            // turned off.
            try {
                factory.setFeature(feature, false);
            }
            catch (Exception e) {
                //feature not supported by this parser
            }
        }
    }

    public final FileDefinition parseFile(File input, HashMap log) {
        FileDefinition file = null;
        try {
            XmlSchemaHandler handler = new XmlSchemaHandler();
            InputSource in;
            in = new InputSource(new FileReader(input));
            //the TRUE URL needs to be set, so that the XML parser can resolve relative URLs
            in.setSystemId(input.toURL().toString());
            parser.parse(in,handler);
            file = handler.getFile();
            file.parseBounds();
            file.createNode();
        }
        catch(Exception e) {
            file = null;
            String message;
            // A NullPointerException often has no message of its own, so it is described with
            // Bits.describeException; other exceptions use toString.
            if (e instanceof NullPointerException)
                message = Bits.describeException(e);
            else message = e.toString();
            log.put(input.getName(),message);
        }
        return file;
    }
}
