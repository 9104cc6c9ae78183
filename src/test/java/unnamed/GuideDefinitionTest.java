/*
 * Each test writes a field list into a temporary XML definition, loads it with DefinitionLoader
 * and fails on any logged error. It then checks the bytes that ValueNodesTest writes for a
 * document and the values it reads back from given bytes.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.*;
import java.util.HashMap;

import org.junit.Test;

/**
 * Definitions written from the "Guide to Defining File Types" alone: a string without a length,
 * and a packed decimal typed with fewer decimals than the definition gives, then made positive again.
 */
public class GuideDefinitionTest {

	static FileDefinition define(String fields) throws IOException {
		File file = File.createTempFile("guide", ".xml");
		file.deleteOnExit();
		try (Writer w = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
			w.write("<?xml version=\"1.0\"?>\n<file name=\"Guide\">" + fields + "</file>\n");
		}
		// The loader records its problems in this map, so an empty map after parsing means the XML
		// fragment was accepted as written.
		HashMap log = new HashMap();
		FileDefinition def = new DefinitionLoader().parseFile(file, log);
		assertTrue("definition errors: " + log, log.isEmpty());
		return def;
	}

	@Test
	public void stringWithoutLengthRunsToItsTerminator() throws Exception {
		FileDefinition def = define("<string name=\"t\" value=\"Hello\"/><byte name=\"b\" value=\"7\"/>");
		// Hello takes five bytes with no length prefix. A zero terminator and the byte 7 follow
		// it, so reading 4142430009 stops at the zero and gives ABC and 9.
		assertEquals("48656C6C6F0007", Bits.toHex(ValueNodesTest.write(def.create())));
		FileDocument doc = ValueNodesTest.read(def, ValueNodesTest.bytes("4142430009"));
		assertEquals("ABC", ValueNodesTest.find(doc, "t").toString());
		assertEquals("9", ValueNodesTest.find(doc, "b").toString());
	}

	@Test
	public void packedDecimalTakesAShortFraction() throws Exception {
		FileDefinition def = define("<packed-decimal name=\"p\" length=\"3\" decimals=\"2\" value=\"123.45\"/>");
		FileDocument doc = def.create();
		ValueNodesTest.set(doc, "p", "-9.5");
		// With two decimals, -9.5 is stored as the digits 00950 and the sign nibble D, filling the
		// three bytes. Setting 9.5 keeps the digits and changes only the sign nibble to C.
		assertEquals("00950D", Bits.toHex(ValueNodesTest.write(doc)));
		ValueNodesTest.set(doc, "p", "9.5");
		assertEquals("00950C", Bits.toHex(ValueNodesTest.write(doc)));
	}
}
