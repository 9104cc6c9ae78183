/*
 * Tests definition loading end to end. A definition file is parsed with an errors map, a document
 * is created from it, and the node class, defaults, byte order and bounds behind each path are
 * checked. Broken files must return null and leave one message per file name. The schema filter
 * must accept valid definitions and record messages only for rejected files.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.util.HashMap;

import org.junit.Test;

/**
 * Loads definitions the way FileCarver does (DefinitionLoader -> FileDefinition -> createNode)
 * and checks the definition classes behind every tag.
 */
public class DefinitionLoadingTest {
   private static final File DIR = new File("src/test/resources/definitions-b");
   private static final File SCHEMA = new File("src/main/app/xml_schema.xsd");

   /**
    * Returns null for a broken file, and the error map then holds its message; only a loaded
    * definition gets the file name as its title.
    */
   private static FileDefinition load(String name, HashMap errors) {
      File file = new File(DIR, name);
      FileDefinition definition = new DefinitionLoader().parseFile(file, errors);
      if (definition != null) {
         definition.setTitle(file.getName());
      }
      return definition;
   }

   private static FileDefinition loadAllTags() {
      HashMap errors = new HashMap();
      FileDefinition definition = load("all_tags.xml", errors);
      // Shows the collected messages if any parse error occurs.
      assertTrue("errors: " + errors, errors.isEmpty());
      assertNotNull(definition);
      return definition;
   }

   @Test
   public void everyTagBuildsItsNode() {
      FileDefinition definition = loadAllTags();
      // toString gives "All Tags", which differs from the file name that load set as the title.
      assertEquals("All Tags", definition.toString());
      assertNotNull(definition.script);
      // The pair child must load with both of its children.
      assertEquals(2, definition.getChild("pair").childCount());

      FileDocument doc = definition.create();
      assertNotNull(doc);
      // Counts top-level children only; the grouped fields below are reached by dotted paths.
      assertEquals(15, doc.getChildCount());

      // Each row pairs a dotted path with the exact node class expected, so a subclass would fail
      // assertEquals.
      Object[][] expected = {
         {"ints.b", ByteField.class}, {"ints.s", ShortField.class}, {"ints.i", IntField.class}, {"ints.l", LongField.class},
         {"ints.ub", UnsignedByteField.class}, {"ints.us", UnsignedShortField.class}, {"ints.ui", UnsignedIntField.class},
         {"ints.ul", BigIntegerField.class}, {"flags.fb", ByteFlagsElement.class}, {"flags.fs", BitFlagsElement.class},
         {"flags.fi", BitmaskNode.class}, {"flags.fl", BitSetElement.class}, {"nums.fixed.xb", FixedByteField.class},
         {"nums.fixed.xs", FixedShortField.class}, {"nums.real.f", FloatValue.class}, {"nums.real.d", DoubleField.class},
         {"nums.real.pd", PackedDecimalField.class}, {"nums.real.zd", ZonedDecimalField.class}, {"dt", DateValue.class},
         {"tm", TimeValue.class}, {"co", ColorNode.class}, {"name", StringField.class},
         {"items", ArrayField.class}, {"shadow", ArrayField.class}, {"blk", SizedBlockField.class},
         {"rest", ByteArrayData.class},
      };
      for (Object[] e : expected) {
         // The path is the message of both asserts, so a failure names the node.
         DataNode node = doc.findByPath((String) e[0], null);
         assertNotNull((String) e[0], node);
         assertEquals((String) e[0], e[1], node.getClass());
      }
      // Index 2 must be a tab group and index 13 a type reference.
      assertTrue(doc.getChild(2) instanceof TabGroupNode);
      assertTrue(doc.getChild(13) instanceof TypeRefNode);
   }

   @Test
   public void defaultValuesAndByteOrderReachTheNodes() {
      FileDocument doc = loadAllTags().create();
      // a string with a value attribute (its format goes to the kind, the value to the default)
      assertEquals("abc", doc.findByPath("name", null).toString());
      assertEquals("-3", doc.findByPath("ints.b", null).toString());
      // 4000000000 is above the signed int maximum, so it shows that the unsigned node prints its
      // value unsigned.
      assertEquals("4000000000", doc.findByPath("ints.ui", null).toString());
      // no value: the first visible option gives the default
      assertEquals("7", doc.findByPath("kind", null).toString());
      // Kind's default comes from its first visible option and it keeps two options.
      assertEquals(2, doc.findByPath("kind", null).getOptions().length);
      // <file format="little-endian"> reaches the multi-byte numbers
      assertEquals("little-endian", ((BaseFormField) doc.findByPath("ints.s", null)).getFormatAttribute());
      assertEquals("little-endian", ((BaseFormField) doc.findByPath("ints.ui", null)).getFormatAttribute());
      // rowname
      assertEquals("Item", ((ArrayType) definition(doc, "items")).rowName);
   }

   /**
    * Gets the type definition behind a node's path.
    */
   private static BaseField definition(FileDocument doc, String id) {
      return ((BaseFormField) doc.findByPath(id, null)).definition;
   }

   @Test
   public void numericBoundsComeFromMinAndMax() {
      FileDocument doc = loadAllTags().create();
      ByteField b = (ByteField) doc.findByPath("ints.b", null);
      // The min and max of ints.b give -10 and 10.
      assertEquals(10, b.getUpperBound().intValue());
      assertEquals(-10, b.getLowerBound().intValue());
      assertTrue(b.validate("10"));
      // 10 is on the upper bound and passes; 11 is one past it and fails.
      assertFalse(b.validate("11"));
      assertTrue(doc.findByPath("ints.ub", null).validate("255"));
      assertTrue(doc.findByPath("ints.us", null).validate("65535"));
      // 4294967295 is the largest unsigned int and passes; 4294967296 is one past it and fails.
      assertTrue(doc.findByPath("ints.ui", null).validate("4294967295"));
      assertFalse(doc.findByPath("ints.ui", null).validate("4294967296"));
   }

   @Test
   public void brokenDefinitionsReportTheirMessage() {
      HashMap errors = new HashMap();
      assertNull(load("bad_tag.xml", errors));
      assertNull(load("bad_array.xml", errors));
      // Both failures land in the same map, keyed by file name.
      assertEquals(2, errors.size());
      assertTrue(errors.get("bad_tag.xml").toString().contains("Invalid tag: <wibble>"));
      assertTrue(errors.get("bad_array.xml").toString().contains("length='variable'"));
   }

   @Test
   public void schemaFilterAcceptsDefinitionsOnly() {
      VFF filter = new VFF(SCHEMA, null, Boolean.TRUE);
      assertTrue(filter.accept(new File("src/main/app/definitions/bmp.xml")));
      assertTrue(filter.accept(new File(DIR, "all_tags.xml")));
      // A directory is rejected before validation, so it adds no result.
      assertFalse(filter.accept(DIR));
      // Accepted files leave no entries in the results.
      assertTrue(filter.getResults().isEmpty());
      // A rejected file leaves one message under its name.
      assertFalse(filter.accept(new File(DIR, "not_a_definition.xml")));
      assertEquals(1, filter.getResults().size());
      assertNotNull(filter.getResults().get("not_a_definition.xml"));

      // as FileCarver lists a definitions directory
      File[] accepted = new File("src/main/app/definitions").listFiles(filter);
      // Exactly one file in the application's definitions directory passes the filter, and bmp.xml
      // was accepted above.
      assertEquals(1, accepted.length);
   }
}
