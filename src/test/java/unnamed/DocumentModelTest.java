/*
 * Checks how a document tree is built from an XML definition, read from bytes, changed and written
 * back. The helpers form one path that the tests reuse: definition() loads and parses the
 * definition, open() creates an empty document from it and reads a temp file into it, save()
 * writes the document to a second temp file and returns the bytes on disk. Most tests then compare
 * those bytes with the input, or reopen them with the same definition to check that values survive
 * the round trip.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Test;

/**
 * The document value tree as FileCarver joins it: DefinitionLoader -> FileDefinition ->
 * FileDocument read(File) / write(File) (J4, J5, J10, J16), array edits (J7) and the JSON form
 * used to restore values.
 */
public class DocumentModelTest {

   /**
    * Thirty bytes laid out field by field for records.xml, so each assertion below can point at
    * the bytes it reads; for example magic is 0x52 0x4b read low byte first, 0x4b52 = 19282.
    */
   private static final byte[] RECORDS = {
      0x52, 0x4b,             // magic, little-endian 0x4b52
      3,                      // count
      1, 0, 2, 0, 3, 0,       // items (3 shorts, from count)
      9, 8, 7,                // notes (parallel to items)
      5, 6, 0, 1, 2, 3, 4, 0, // 8-byte block: codes 5, 6, terminator 0, then padding
      0x10, 0, 0, 0, 0, 0, 0, 0, // big (little-endian long 16)
      0x21, 0x22              // tail (remainder)
   };

   private static FileDefinition definition(String path) {
      HashMap errors = new HashMap();
      // Parse problems are collected in the map instead of being thrown, so an empty map is the
      // only sign that the definition loaded without complaint; the message prints the map when it
      // is not empty.
      FileDefinition def = new DefinitionLoader().parseFile(new File(path), errors);
      assertTrue("errors: " + errors, errors.isEmpty());
      assertNotNull(def);
      return def;
   }

   private static File temp(byte[] content) throws Exception {
      // Each call makes a new temp file, so reading and writing in one test never touch the same
      // file.
      File file = File.createTempFile("fcmodel", ".bin");
      file.deleteOnExit();
      // A null content leaves the file empty, ready to be a write target for save().
      if (content != null) {
         Files.write(file.toPath(), content);
      }
      return file;
   }

   /** Opens the bytes with the definition the way DocumentFrame.openDocument does. */
   private static FileDocument open(FileDefinition def, byte[] content) throws Exception {
      FileDocument doc = def.create();
      assertNotNull(doc);
      // The read is followed by flushPendingChanges, and the tests require it to return true
      // before they look at any value.
      doc.read(temp(content));
      assertTrue(doc.flushPendingChanges());
      return doc;
   }

   private static byte[] save(FileDocument doc) throws Exception {
      File file = temp(null);
      int written = doc.write(file);
      byte[] bytes = Files.readAllBytes(file.toPath());
      // With an output filter the bytes on disk are the filtered form, so their count need not
      // match the count write returns, and the check is skipped.
      if (doc.getFileDefinition().outputFilter == null) {
         assertEquals(bytes.length, written);
      }
      return bytes;
   }

   private static String value(FileDocument doc, String id) {
      // Only names at the top level of the document are looked up here; nested fields are reached
      // through their group's findByPath.
      return doc.findByPath(id, null).toString();
   }

   @Test
   public void bmpSampleIsParsedAndSavedByteIdentical() throws Exception {
      byte[] sample = Files.readAllBytes(new File("src/main/app/examples/sample.bmp").toPath());
      FileDocument doc = open(definition("src/main/app/definitions/bmp.xml"), sample);
      FieldGroup header = (FieldGroup) doc.getChild(0);
      FieldGroup info = (FieldGroup) doc.getChild(1);
      assertEquals("BM", header.findByPath("bfType", null).toString());
      // bfSize must equal the whole sample's length, so the header is read as the file really is
      // and not as a default.
      assertEquals(String.valueOf(sample.length), header.findByPath("bfSize", null).toString());
      assertEquals("2", info.findByPath("biWidth", null).toString());
      assertEquals("24", info.findByPath("biBitCount", null).toString());
      // Saving must give back every byte of the sample, including any parts the definition does
      // not name.
      assertArrayEquals(sample, save(doc));
   }

   @Test
   public void everyArrayKindIsReadAndWrittenBack() throws Exception {
      // From this point on, RECORDS is read field by field; the byte comments in the array give
      // the position each value comes from.
      FileDocument doc = open(definition("src/test/resources/definitions-c/records.xml"), RECORDS);
      assertEquals("19282", value(doc, "magic"));
      ArrayField items = (ArrayField) doc.findByPath("items", null);
      ArrayField notes = (ArrayField) doc.findByPath("notes", null);
      ArrayField codes = (ArrayField) ((FieldGroup) doc.findByPath("blk", null)).findByPath("codes", null);
      ArrayField tail = (ArrayField) doc.findByPath("tail", null);
      // items has three elements because count holds 3; notes also has three, because it follows
      // items.
      assertEquals(3, items.getCurrentLength());
      assertEquals(3, notes.getCurrentLength());
      // parallel to an array of open length, so of open length too
      assertEquals(Integer.MAX_VALUE, notes.getLength());
      // Element 2 of items is the third short, bytes 3,0, which is 3; element 2 of notes is the
      // third note byte, 7.
      assertEquals("3", ((FieldGroup) items.getChild(2)).getChild(0).toString());
      assertEquals("7", ((FieldGroup) notes.getChild(2)).getChild(0).toString());
      // the terminator row is read but not kept
      assertEquals(2, codes.getCurrentLength());
      assertEquals("6", ((FieldGroup) codes.getChild(1)).getChild(0).toString());
      assertEquals("16", value(doc, "big"));
      // tail takes whatever is left after big, here the two bytes 0x21 and 0x22.
      assertEquals(2, tail.getCurrentLength());
      // Array elements are named by their index, so the second element is "Item 1".
      assertEquals("Item 1", items.getChild(1).getName());
      // the terminator is written back inside the block, before its padding
      assertArrayEquals(RECORDS, save(doc));
   }

   @Test
   public void parallelArraysInElementsSeeNoFieldDeclaredAfterTheirArray() throws Exception {
      // the size bounds Open File checks: a and p find no array declared before them
      FileDocument doc = definition("src/test/resources/definitions-c/parallel.xml").create();
      assertEquals(2 * (0 + 0 + 2 + 2) + 5, doc.getMinSize());
      // An open-ended array anywhere in the layout makes the document's length Integer.MAX_VALUE.
      assertEquals(Integer.MAX_VALUE, doc.getLength());
   }

   @Test
   public void defaultDocumentSavesAndReopensToTheSameValues() throws Exception {
      FileDefinition def = definition("src/test/resources/definitions-b/all_tags.xml");
      FileDocument fresh = def.create();
      // A fresh document also needs its pending changes flushed before its bytes are counted or
      // written.
      assertTrue(fresh.flushPendingChanges());
      byte[] saved = save(fresh);
      // getByteCount must predict exactly what write puts on disk for a default document.
      assertEquals(saved.length, fresh.getByteCount());

      FileDocument reopened = open(def, saved);
      // (the type-ref placeholder has no value of its own)
      String placeholder = "unnamed\\.TypeRefNode@[0-9a-f]+";
      assertEquals(fresh.toXml().replaceAll(placeholder, ""), reopened.toXml().replaceAll(placeholder, ""));
      assertArrayEquals(saved, save(reopened));
   }

   @Test
   public void addedAndRemovedElementsMoveTheCountAndTheParallelArray() throws Exception {
      FileDefinition def = definition("src/test/resources/definitions-c/records.xml");
      FileDocument doc = open(def, RECORDS);
      ArrayField items = (ArrayField) doc.findByPath("items", null);
      ArrayField notes = (ArrayField) doc.findByPath("notes", null);

      // Appending through the array must also update the count field and the notes array that
      // follows it; the two asserts below check both.
      ArrayElement added = items.appendNew(new FieldAudience(items));
      assertNotNull(added);
      added.getChild(0).setValue("40", new FieldAudience(added.getChild(0)));
      assertEquals("4", value(doc, "count"));
      assertEquals(4, notes.getCurrentLength());

      // Removing element 0 drops note 9 as well, so notes goes from 9,8,7 plus the added note to
      // 8,7,added, and its first value becomes 8.
      assertTrue(items.removeElement(0, new FieldAudience(items)));
      assertEquals("3", value(doc, "count"));
      assertEquals(3, notes.getCurrentLength());
      assertEquals("8", ((FieldGroup) notes.getChild(0)).getChild(0).toString());

      FileDocument reopened = open(def, save(doc));
      ArrayField items2 = (ArrayField) reopened.findByPath("items", null);
      assertEquals(3, items2.getCurrentLength());
      // After the save and reopen, items holds 2, 3 and the appended 40; the note created with the
      // appended item was saved as 0.
      assertEquals("2", ((FieldGroup) items2.getChild(0)).getChild(0).toString());
      assertEquals("40", ((FieldGroup) items2.getChild(2)).getChild(0).toString());
      assertEquals("0", ((FieldGroup) ((ArrayField) reopened.findByPath("notes", null)).getChild(2))
         .getChild(0).toString());
   }

   @Test
   public void filterClassesWrapReadingAndWriting() throws Exception {
      FileDefinition def = definition("src/test/resources/definitions-c/gzipped.xml");
      FileDocument doc = def.create();
      assertTrue(doc.flushPendingChanges());
      // Setting n gives the saved file content that differs from the defaults, and the reopen
      // below reads it back.
      doc.findByPath("n", null).setValue("1000", new FieldAudience(doc.findByPath("n", null)));
      byte[] saved = save(doc);
      // 0x1f 0x8b are the two bytes every gzip stream starts with, so the output filter compressed
      // the file.
      assertEquals(0x1f, saved[0] & 0xff);
      assertEquals(0x8b, saved[1] & 0xff);

      FileDocument reopened = open(def, saved);
      assertEquals("1000", value(reopened, "n"));
      // text was never set, so "hello" is its default, and it survives compression and
      // decompression.
      assertEquals("hello", value(reopened, "text"));
   }

   @Test
   public void fileTheFilterCannotReadIsReadFromItsFirstByte() throws Exception {
      // These bytes are not gzip data, so the document is read from them directly; n comes from
      // 0,0,0,9 as 9, and text from the five letters.
      FileDocument plain = open(definition("src/test/resources/definitions-c/gzipped.xml"),
         new byte[] {0, 0, 0, 9, 'w', 'o', 'r', 'l', 'd'});
      assertEquals("9", value(plain, "n"));
      assertEquals("world", value(plain, "text"));
   }

   @Test
   public void pathsFoundByFindFieldByPathMatchGetPath() throws Exception {
      FileDocument doc = open(definition("src/test/resources/definitions-c/records.xml"), RECORDS);
      ArrayField items = (ArrayField) doc.findByPath("items", null);
      DataNode value = ((FieldGroup) items.getChild(1)).getChild(0);
      // Each step of the path is a child index: items is child 2 of the document, the element is 1
      // and its value is child 0.
      assertEquals("//2/1/0", value.getPath());
      assertSame(value, doc.findFieldByPath(value.getPath()));
      // "/" names the document itself; an index with no child, or a bare field name with no
      // leading slash, finds nothing.
      assertSame(doc, doc.findFieldByPath("/"));
      assertNull(doc.findFieldByPath("/9"));
      assertNull(doc.findFieldByPath("items"));
   }

   @Test
   public void jsonFormRestoresAnElement() throws Exception {
      FileDocument doc = open(definition("src/test/resources/definitions-c/records.xml"), RECORDS);
      ArrayField items = (ArrayField) doc.findByPath("items", null);
      FieldGroup first = (FieldGroup) items.getChild(0);
      // getEscapedValue gives the element's JSON form, which is kept here to undo the change made
      // on the next line.
      String json = first.getEscapedValue();
      first.getChild(0).setValue("99", new FieldAudience(first.getChild(0)));
      assertEquals("99", first.getChild(0).toString());
      first.setJsonValue(json, new FieldAudience(first));
      assertEquals("1", first.getChild(0).toString());
      try {
         // The element is a group, so only a JSON object can restore it; an array is rejected with
         // JsonFormatException.
         first.setJsonValue("[1]", new FieldAudience(first));
         fail("a non-object item must be refused");
      } catch (JsonFormatException expected) {
      }
   }
}
