/*
 * Runs definitions that carry scripts through the same steps the application uses: parse with
 * DefinitionLoader, create a FileDocument, read bytes from a temporary file, call
 * flushPendingChanges as the first display does, then edit fields and write back. The helpers
 * open, save, field and bytes chain this path, so each test states the input bytes, checks named
 * field values, and often checks that saving returns the input unchanged. ScriptDialogsTest and
 * ScriptWindowTest reuse these helpers.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.HashMap;

import org.junit.Test;

/**
 * Scripts in definitions, run the way FileCarver runs them: DefinitionLoader -> FileDefinition ->
 * FileDocument read, first display (flushPendingChanges), edits and write. No window is opened, so
 * a script error reaches the caller instead of a dialog.
 */
public class ScriptDefinitionTest {
    /**
     * A relative path, so the tests need the project root as the working directory.
     */
    static final File DIR = new File("src/test/resources/definitions-f");

    static FileDefinition load(String name) {
        // parseFile records problems here; any entry fails the test before the null check.
        HashMap errors = new HashMap();
        FileDefinition definition = new DefinitionLoader().parseFile(new File(DIR, name), errors);
        assertTrue("errors: " + errors, errors.isEmpty());
        assertNotNull(definition);
        return definition;
    }

    static File temp(byte[] data) throws IOException {
        File file = File.createTempFile("fcscript", ".bin");
        file.deleteOnExit();
        // The stream is closed before the file is returned, so read sees all the bytes.
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        return file;
    }

    /** Reads the bytes with the named definition and does what the first display does. */
    static FileDocument open(String name, byte[] data) throws IOException {
        // flushPendingChanges must return true, otherwise the test fails here.
        FileDocument doc = load(name).create();
        assertNotNull(doc);
        doc.read(temp(data));
        assertTrue(doc.flushPendingChanges());
        return doc;
    }

    static byte[] save(FileDocument doc) throws IOException {
        // The document writes to its own new temporary file, which is then read back whole for
        // byte comparison.
        File file = File.createTempFile("fcscript", ".out");
        file.deleteOnExit();
        doc.write(file);
        return Files.readAllBytes(file.toPath());
    }

    static DataNode field(FieldGroup group, String id) {
        DataNode node = group.findByPath(id, null);
        // A missing id fails the test with the id as the message.
        assertNotNull(id, node);
        return node;
    }

    static byte[] bytes(int... values) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int v : values) {
            // write(int) keeps only the low 8 bits, so values above 255 wrap.
            out.write(v);
        }
        return out.toByteArray();
    }

    @Test
    public void fieldWhoseExistsIfIsFalseIsNeitherReadNorWritten() throws IOException {
        // version 1: no Extra; count 1 -> a 2-byte body; records 5, then the terminator 0
        byte[] data = bytes(1, 1, 9, 8, 5, 0, 99);
        FileDocument doc = open("scripts.xml", data);
        // With version 1 the Extra field is not valid, so the body starts right after the count.
        assertFalse(field(doc, "extra").isValid());
        assertEquals("0908", field((FieldGroup) field(doc, "body"), "raw").getValue().toString());
        assertEquals("99", field(doc, "last").getValue().toString());
        assertArrayEquals(data, save(doc));

        // version 2: the same layout with the 4-byte Extra read in its place
        byte[] data2 = bytes(2, 1, 0, 0, 1, 2, 9, 8, 5, 0, 99);
        FileDocument doc2 = open("scripts.xml", data2);
        assertTrue(field(doc2, "extra").isValid());
        // The four Extra bytes 0, 0, 1, 2 read big-endian as 1 * 256 + 2 = 258.
        assertEquals("258", field(doc2, "extra").getValue().toString());
        assertArrayEquals(data2, save(doc2));
    }

    @Test
    public void existsIfFollowsAnEdit() throws IOException {
        FileDocument doc = open("scripts.xml", bytes(1, 1, 9, 8, 0, 99));
        DataNode ver = field(doc, "ver");
        // Raising the version makes Extra exist, so the saved bytes gain four zero bytes after the
        // version and count.
        ver.setValue("2", new FieldAudience(ver));
        assertTrue(field(doc, "extra").isValid());
        assertArrayEquals(bytes(2, 1, 0, 0, 0, 0, 9, 8, 0, 99), save(doc));
    }

    @Test
    public void evalLengthSizesTheBlockWithAFileScriptFunction() throws IOException {
        // twice(3) = 6 bytes of body
        FileDocument doc = open("scripts.xml", bytes(1, 3, 1, 2, 3, 4, 5, 6, 0, 42));
        assertEquals("010203040506", field((FieldGroup) field(doc, "body"), "raw").getValue().toString());
        assertEquals("42", field(doc, "last").getValue().toString());
    }

    @Test
    public void termWhenEndsTheArrayAndRowNamesComeFromTheScript() throws IOException {
        // Records 7 and 3 precede the terminator 0, so the array has two rows and 11 is the last
        // field.
        byte[] data = bytes(1, 0, 7, 3, 0, 11);
        FileDocument doc = open("scripts.xml", data);
        ArrayField recs = (ArrayField) field(doc, "recs");
        assertEquals(2, recs.getCurrentLength());
        // The names show 14 and 6, double the stored tags 7 and 3.
        assertEquals("Rec 0 tag 14", recs.getChild(0).getName());
        assertEquals("Rec 1 tag 6", recs.getChild(1).getName());
        assertEquals("11", field(doc, "last").getValue().toString());
        assertArrayEquals(data, save(doc));
    }

    @Test
    public void onUpdateScriptSetsOtherFields() throws IOException {
        // All 26 bytes start at zero except the kind, bytes and items set below.
        byte[] data = new byte[26];
        data[1] = 2; // kind: Image
        data[2] = 1; data[3] = 2; data[4] = 3; // bytes
        data[22] = 7; data[23] = 8; data[24] = 9; // items
        FileDocument doc = open("onupdate.xml", data);
        DataNode src = field(doc, "src");
        // Setting src to 21 runs the update script, which sets every field checked below.
        src.setValue("21", new FieldAudience(src));

        assertEquals("42", field(doc, "dbl").getValue().toString());
        assertEquals("011503", field(doc, "bytes").getValue().toString());
        Flags flags = (Flags) field(doc, "flags");
        assertTrue(flags.isFlagSet(2));
        assertFalse(flags.isFlagSet(0));
        assertEquals("Image/9/kind-3", field(doc, "note").getValue().toString().trim());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(((DateValue) field(doc, "dt")).getDate());
        assertEquals(2020, calendar.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, calendar.get(Calendar.MONTH));
        assertEquals(21, calendar.get(Calendar.DAY_OF_MONTH));
        calendar.setTime(((TimeValue) field(doc, "tm")).getTime());
        assertEquals(7, calendar.get(Calendar.HOUR_OF_DAY));
        assertEquals(21, calendar.get(Calendar.MINUTE));
        Color colour = ((ColorNode) field(doc, "co")).getColor();
        assertEquals(255, colour.getRed());
        // 0.21 * 255 = 53.55, which rounds to 54.
        assertEquals(Math.round(0.21f * 255), colour.getBlue());

        byte[] saved = save(doc);
        // The scripted values reach the saved bytes: 42 at offset 0, 21 at offsets 3 and 25.
        assertEquals(42, saved[0]);
        assertEquals(21, saved[3]);
        assertEquals(4, saved[5]);
        assertEquals(21, saved[25]);

        // a small value clears the bit again
        src.setValue("3", new FieldAudience(src));
        assertFalse(flags.isFlagSet(2));
        // The update script runs again, giving 2 * 3 = 6.
        assertEquals("6", field(doc, "dbl").getValue().toString());
    }

    @Test
    public void scriptErrorWithoutAWindowAbortsTheRead() throws IOException {
        FileDocument doc = load("errors.xml").create();
        try {
            // With no window the script engine's error comes back as an IllegalArgumentException
            // whose message starts with the Rhino package name.
            doc.read(temp(bytes(1, 2)));
            fail("the existsif refers to an undefined name");
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("org.mozilla.javascript"));
        }
        // the document is marked broken, so no further script runs
        assertTrue(doc.isModified());
    }

    @Test
    public void arrayIndexPastTheLastElementIsUndefined() throws IOException {
        FileDocument doc = open("scripts.xml", bytes(1, 0, 7, 3, 0, 11));
        // The scope built for last can see recs; indexes 2 and 40, both past the two rows, give
        // undefined rather than an error.
        Object result = ScriptRunner.getContext().evaluateString(ScriptRunner.buildScope(field(doc, "last")),
                "recs.length + ' ' + typeof recs[2] + ' ' + typeof recs[40]", "test", 1, null);
        assertEquals("2 undefined undefined", result);
    }

    @Test
    public void scriptsCannotReachJavaClasses() {
        // The document is created but never read; the scope only needs the node.
        DataNode first = field(load("errors.xml").create(), "first");
        Object result = ScriptRunner.getContext().evaluateString(ScriptRunner.buildScope(first),
                "typeof java.lang.System.exit", "test", 1, null);
        assertEquals("object", result); // an unusable package object, never the method
    }
}
