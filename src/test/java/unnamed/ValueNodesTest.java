/*
 * Loads field definitions, reads hex byte strings into documents, checks each field's shown text,
 * edits fields by name and writes bytes back for comparison. Definitions come from test resources
 * or, for option checks, from temporary XML files whose loader log gathers errors. Each test
 * creates or reads a document and flushes pending changes before looking fields up through a
 * depth-first search of nested groups.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.Color;
import java.io.*;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

/**
 * Value nodes of every field type: read from bytes, written back, edited (issue 5, jobs J4, J5, J10).
 */
public class ValueNodesTest {

	/** Bytes of all-types.xml holding the values of VALUES, in file order. */
	private static final String ALL_BYTES =
		"FB FFFE 000186A0 FFFFFFFFFFFFFFFD C8 FFFF EE6B2800 FFFFFFFFFFFFFFFF 0201 01000000 0200000000000000 "
		+ "81 0003 00000005 0000000000000009 28 0180 00018000 0000000180000000 3FC00000 4002000000000000 "
		+ "12345D F0F1F2D3 616263202020 686900 0003 0A0B0C 0007 0000000000000009 0000";

	/** Field name and the value written in ALL_BYTES, as the field shows it. */
	private static final String[] VALUES = {
		"b", "-5", "s", "-2", "i", "100000", "l", "-3", "ub", "200", "us", "65535", "ui", "4000000000",
		"ul", "18446744073709551615", "sle", "258", "ile", "1", "lle", "2", "fb", "-127", "fs", "3", "fi", "5",
		"fl", "9", "xb", "2.5", "xs", "1.5", "xi", "1.5", "xl", "1.5", "f", "1.5", "d", "2.25", "pd", "-123.45",
		"zd", "-12.3", "str", "abc", "cstr", "hi", "dlen", "3", "dat", "0A0B0C", "inner", "7", "bl", "9" };

	/**
	 * Spaces only group the hex for reading and are removed before conversion.
	 */
	static byte[] bytes(String hex) {
		return Bits.hexToBytes(hex.replace(" ", ""));
	}

	/**
	 * Any entry the loader puts in the log fails the test, so callers get only definitions parsed
	 * without logged errors.
	 */
	static FileDefinition definition(String name) throws Exception {
		HashMap log = new HashMap();
		File file = new File(ValueNodesTest.class.getResource("/values/" + name).toURI());
		FileDefinition def = new DefinitionLoader().parseFile(file, log);
		assertTrue("definition errors: " + log, log.isEmpty());
		return def;
	}

	static FileDocument read(FileDefinition def, byte[] data) throws IOException {
		FileDocument doc = def.create();
		// The read must report consuming exactly the supplied bytes, so trailing data left unread
		// fails the test.
		assertEquals(data.length, doc.read(new DataInputStream(new ByteArrayInputStream(data))));
		doc.flushPendingChanges();
		return doc;
	}

	static byte[] write(FileDocument doc) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int n = doc.write(new DataOutputStream(out));
		// The count write returns must match what reached the stream.
		assertEquals("reported byte count", out.size(), n);
		return out.toByteArray();
	}

	/**
	 * Same as lookup, but fails the test when no field has the name.
	 */
	static DataNode find(FieldGroup group, String name) {
		DataNode c = lookup(group, name);
		assertNotNull("no field " + name, c);
		return c;
	}

	/**
	 * Each child's name is checked before descending into it, so the first match in child order
	 * wins and a later duplicate is never returned; null when nothing matches.
	 */
	static DataNode lookup(FieldGroup group, String name) {
		for (int i = 0; i < group.getChildCount(); i++) {
			DataNode c = group.getChild(i);
			if (name.equals(c.getName()))
				return c;
			if (c instanceof FieldGroup && (c = lookup((FieldGroup)c, name)) != null)
				return c;
		}
		return null;
	}

	static void set(FieldGroup doc, String name, String value) {
		DataNode c = find(doc, name);
		c.setValue(value, new FieldAudience(c));
	}

	@Test
	public void readsEveryFieldTypeAndWritesTheSameBytes() throws Exception {
		FileDefinition def = definition("all-types.xml");
		byte[] data = bytes(ALL_BYTES);
		FileDocument doc = read(def, data);
		// VALUES holds name/value pairs, so k steps by two and k+1 is the expected text.
		for (int k = 0; k < VALUES.length; k += 2)
			assertEquals(VALUES[k], VALUES[k + 1], find(doc, VALUES[k]).toString());
		// fb shows -127, which as a byte is 0x81, so bits 7 and 0 are set.
		assertTrue(((Flags)find(doc, "fb")).isFlagSet(7));
		assertTrue(((Flags)find(doc, "fb")).isFlagSet(0));
		// fs shows 3, bits 0 and 1, so bit 2 is clear.
		assertFalse(((Flags)find(doc, "fs")).isFlagSet(2));
		// Writing back unchanged must reproduce the input byte for byte.
		assertArrayEquals(data, write(doc));
	}

	@Test
	public void valuesSetOnANewDocumentAreWrittenWhereTheDefinitionPutsThem() throws Exception {
		FileDocument doc = definition("all-types.xml").create();
		doc.flushPendingChanges();
		for (int k = 0; k < VALUES.length; k += 2)
			if (!VALUES[k].equals("dlen"))  // follows the data field's length
				set(doc, VALUES[k], VALUES[k].equals("fb") ? "0x81" : VALUES[k + 1]);
		// dlen was never set yet reads 3, the length of the three bytes given to dat.
		assertEquals("3", find(doc, "dlen").toString());
		// Fields are set in VALUES order, yet the output must equal the file bytes, so placement
		// comes from the definition.
		assertArrayEquals(bytes(ALL_BYTES), write(doc));
	}

	@Test
	public void numbersRefuseOutOfRangeTextAndClampOnRead() throws Exception {
		FileDocument doc = definition("all-types.xml").create();
		doc.flushPendingChanges();
		DataNode s = find(doc, "s");
		// -32768 and 32767 bound a signed 16-bit short, so 32768 is refused.
		assertTrue(s.validate("-32768"));
		assertFalse(s.validate("32768"));
		assertFalse(find(doc, "b").validate("128"));
		assertTrue(find(doc, "i").validate("2147483647"));
		// The two texts are compared as numbers, so hex 0x10 equals decimal 16.
		assertTrue(s.isSameValue("0x10", "16"));
		set(doc, "s", "100000");
		// validate would refuse 100000, but setting it clamps to the short maximum 32767.
		assertEquals("32767", s.toString());
		set(doc, "b", "0x7F");
		assertEquals("7F", ((RangedNumberField)find(doc, "b")).getHexValue());
	}

	@Test
	public void fixedPointTextRoundsToTheNearestStep() throws Exception {
		FileDocument doc = definition("all-types.xml").create();
		doc.flushPendingChanges();
		String[] cases = { "xs", "-1.001", "-1.0", "xs", "-128.001", "-128.0", "xb", "-1.01", "-1.0",
			"xb", "-8.01", "-8.0", "xi", "-32768.00001", "-32768.0" };
		// Each triple is field, text set and text expected; e.g. xs given -1.001 shows -1.0, and
		// -128.001 shows -128.0.
		for (int k = 0; k < cases.length; k += 3) {
			set(doc, cases[k], cases[k + 1]);
			assertEquals(cases[k] + " " + cases[k + 1], cases[k + 2], find(doc, cases[k]).toString());
		}
		set(doc, "xi", "-1.000001");
		// The raw stored value is checked, since the shown text alone cannot show which step the
		// rounding chose.
		assertEquals(-0x10000, ((FixedIntField)find(doc, "xi")).value);
	}

	@Test
	public void decimalsTakeWholeAndEmptyText() throws Exception {
		FileDocument doc = definition("all-types.xml").create();
		doc.flushPendingChanges();
		set(doc, "pd", "-12.34");
		set(doc, "pd", "7");
		set(doc, "zd", "-1.5");
		set(doc, "zd", "7");
		// Whole text gains the field's fixed decimals: two places for pd, one for zd.
		assertEquals("7.00", find(doc, "pd").toString());
		assertEquals("7.0", find(doc, "zd").toString());
		set(doc, "pd", "");
		set(doc, "zd", "");
		// Empty text is taken as zero rather than refused.
		assertEquals("0.00", find(doc, "pd").toString());
		assertEquals("0.0", find(doc, "zd").toString());
	}

	/**
	 * Wraps the given field XML in a file element, writes it as UTF-8 to a temporary file and
	 * returns the loader's error log, not the definition.
	 */
	static HashMap load(String fields) throws IOException {
		File file = File.createTempFile("options", ".xml");
		file.deleteOnExit();
		try (Writer w = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
			w.write("<?xml version=\"1.0\"?>\n<file name=\"Options\">" + fields + "</file>\n");
		}
		HashMap log = new HashMap();
		new DefinitionLoader().parseFile(file, log);
		return log;
	}

	@Test
	public void listOptionsMustLieInTheFieldsRange() throws Exception {
		// An empty log means every option lies in its field's range, including 0xFFFF for an
		// unsigned short and 0x7FFFFFFF for an int.
		assertEquals(new HashMap(), load("<unsigned-short name=\"u\" display=\"list\">"
			+ "<option value=\"0xFFFF\">all</option><option value=\"1\">one</option></unsigned-short>"
			+ "<byte name=\"b\" display=\"combo\" value=\"-3\"><option value=\"-128\">low</option></byte>"
			+ "<int name=\"i\" display=\"list\"><option value=\"0x7FFFFFFF\">max</option></int>"));
		// 40000 exceeds a short and -1 is below an unsigned byte, so each must log a range error.
		assertTrue(load("<short name=\"s\" display=\"list\"><option value=\"40000\">big</option></short>")
			.toString().contains("above the maximum"));
		assertTrue(load("<unsigned-byte name=\"b\" display=\"combo\"><option value=\"-1\">neg</option></unsigned-byte>")
			.toString().contains("below the minimum"));
	}

	@Test
	public void littleEndianFileReversesEveryNumber() throws Exception {
		FileDefinition def = definition("little-endian.xml");
		FileDocument doc = def.create();
		doc.flushPendingChanges();
		// Nothing is set, so the written bytes come from the new document's initial values.
		byte[] out = write(doc);
		assertEquals("0201 04030201 0807060504030201 0102 0000C03F 00000000000002C0 0102".replace(" ", ""),
			Bits.toHex(out));
		// Reading the written bytes back must give the same numbers.
		FileDocument back = read(def, out);
		assertEquals("" + 0x0102, find(back, "s").toString());
		assertEquals("" + 0x0102030405060708L, find(back, "l").toString());
		assertEquals("" + 0x0201, find(back, "fs").toString());
		assertEquals("-2.25", find(back, "d").toString());
	}

	@Test
	public void colorIsCalculatedAndRoundTripsThroughJson() throws Exception {
		FileDocument doc = definition("all-types.xml").create();
		doc.flushPendingChanges();
		ColorNode color = (ColorNode)find(doc, "col");
		// col starts at (10, 20, 30) with no value set, is calculated and takes no bytes in the
		// file.
		assertEquals(new Color(10, 20, 30), color.getColor());
		assertTrue(color.isCalculated());
		assertEquals(0, color.getByteCount());
		assertTrue(color.validate("[r=1,g=2,b=3]"));
		assertFalse(color.validate("red"));
		color.setValue("[r=1,g=2,b=3]", new FieldAudience(color));
		assertEquals("[r=1,g=2,b=3]", color.toString());
		// The escaped text saved here restores (1, 2, 3) after the color is overwritten with
		// white.
		String json = color.getEscapedValue();
		color.setColor(Color.white, new FieldAudience(color));
		color.setJsonValue(json, new FieldAudience(color));
		assertEquals(new Color(1, 2, 3), color.getColor());
		color.setValue("[r=300,g=0,b=0]", new FieldAudience(color));  // out of range: kept
		assertEquals(new Color(1, 2, 3), color.getColor());
	}
}
