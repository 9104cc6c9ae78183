/*
 * Builds a FileDefinition tree from a schema XML document, one SAX callback at a time.
 * startElement finds a template in fieldTypes whose type name equals the tag, copies it, applies
 * the tag's attributes and makes it the current field. The file tag instead fills in the root
 * object itself. endElement attaches the finished field to its enclosing field and moves back up
 * to that parent. Options and bits attach to the current field, and text inside a script tag
 * becomes the root's script. After parsing, getFile returns the tree, or null if nothing was
 * added.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.NoSuchElementException;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Schema handler.
 */
final class XmlSchemaHandler extends DefaultHandler
{
	/** list of valid types */
	private static BaseField[] fieldTypes =
	{
		new ByteType(),
		new ShortType(),
		new IntType(),
		new LongType(),
		new UnsignedByteType(),
		new UnsignedShortType(),
		new UnsignedIntType(),
		new UnsignedLongType(),
		new FlagByteType(),
		new FlagWordType(),
		new FlagIntType(),
		new FlagLongType(),
		new FixedByteType(),
		new FixedShortType(),
		new FixedIntType(),
		new FixedLongType(),
		new FloatType(),
		new DoubleType(),
		new PackedDecimalType(),
		new ZonedDecimalType(),
		new WrappedValueType(FieldType.LABEL_FIELD),
		new WrappedValueType(FieldType.DATE_FIELD),
		new WrappedValueType(FieldType.TIME_FIELD),
		new WrappedValueType(FieldType.COLOR_FIELD),
		new StringType(),
		new RawDataType(),
		new GroupType(),
		new ArrayType(),
		new TabGroupType(),
		new BlockType(),
		new TypeRefType(),
		new TypeDescriptor(),
	};

	/**
	 * Created in the constructor and filled in place by the file tag, so every top-level field
	 * ends up under this one object.
	 */
	private FileDefinition root;
	/**
	 * Innermost open field; the chain of parent references acts as the stack of open elements.
	 */
	private BaseField current;
	/**
	 * Non-null only between the start and end of a visible option; characters appends text to it.
	 */
	private ListOption currentOption;

	private Locator locator;

	/**
	 * Whether the schema file is defined as little-endian at a file level.
	 */
	private boolean littleEndian = false;

	/** whether the current field had no "value" attribute */
	private boolean emptyValue = false;

	/**
	 * Non-null only while inside a script element, because any other start tag resets it.
	 */
	private StringBuilder scriptText = null;

	public final void setDocumentLocator(Locator locator)
	{
		super.setDocumentLocator(locator);
		// Kept so each field and its formulas can record the schema line they came from.
		this.locator = locator;
	}

	public XmlSchemaHandler()
	{
		this.root = new FileDefinition();
	}

	public FileDefinition getFile()
	{
		// A schema that declared no fields under the root gives null instead of an empty
		// definition.
		if (root.childCount() == 0)
			return null;
		return root;
	}

	/** returns the BaseField template for the given tag name */
	private static BaseField findElementType(String tagName)
	{
		// Linear scan; the first template whose getTypeName equals the tag wins.
		for (int i = 0; i < fieldTypes.length; i++)
			if (tagName.equals(fieldTypes[i].getTypeName()))
				return fieldTypes[i];

		return null;
	}

	public void startElement(String uri, String localName, String qName, Attributes atts)
	{
		int index;
		String value;
		boolean isFile = false;

		// A parser without namespace support leaves localName empty, so the qualified name is used
		// instead.
		localName = localName.length() == 0 ? qName : localName;
		
		if (localName.equals("script"))
		{
			// Script is not a field, so the buffer is started and nothing is pushed.
			scriptText = new StringBuilder();
			return;
		}
		else
		{
			// Stop collecting script text.
			scriptText = null;
		}
		
		// The defined-types wrapper is skipped here and in endElement, so its children attach to
		// the element around it.
		if (localName.equals("defined-types"))
			return;
		
		if (localName.equals("file"))
		{
			// Renamed so that the group template passes the lookup below, while isFile makes the
			// root itself the field.
			localName = "group";
			isFile = true;
			if ((index = atts.getIndex("format")) != -1)
			{
				// The flag stays set for the rest of the parse. It is applied to each later field
				// whose implementation class is ByteOrdered, before that field's own format
				// attribute is read.
				if (atts.getValue(index).equals("little-endian"))
					littleEndian = true;
			}

			if ((index = atts.getIndex("inputfilter")) != -1)
			{
				root.inputFilter = atts.getValue(index);
			}
			if ((index = atts.getIndex("outputfilter")) != -1)
			{
				root.outputFilter = atts.getValue(index);
			}
		}

		if (localName.equals("bit") && (current instanceof ItemTable))
		{
			ItemTable table = (ItemTable)current;

			BitEntry entry = new BitEntry();

			if ((index = atts.getIndex("name")) != -1)
			{
				entry.setName(atts.getValue(index));
			}

			if ((index = atts.getIndex("position")) != -1)
			{
				entry.setPosition(Integer.parseInt(atts.getValue(index)));
			}

			if ((index = atts.getIndex("value")) != -1)
			{
				// Any nonzero number means set: "2" gives true, "0" gives false. A non-numeric
				// value throws NumberFormatException.
				entry.setValue(Integer.parseInt(atts.getValue(index)) != 0);
			}

			if ((index = atts.getIndex("hidden")) != -1)
			{
				entry.setReadOnly("true".equals(atts.getValue(index)));
			}

			if ((index = atts.getIndex("editable")) != -1)
			{
				entry.setEnabled("true".equals(atts.getValue(index)));
			}

			// The entry is stored at its position, so two bits at the same position keep only the
			// later one.
			table.setEntry(entry.getPosition(), entry);
		}
		else if (localName.equals("option") &&
			(current.getStyle().equals("list") || current.getStyle().equals("combo")))
		{
			// Options count only under list or combo fields. A hidden option is built but never
			// becomes currentOption, so its text is dropped and endElement skips it.
			ListOption option = new ListOption();

			if ((index = atts.getIndex("value")) != -1)
			{
				value = Bits.unescape(atts.getValue(index));

				option.value = value;
			}

			if ((index = atts.getIndex("hidden")) != -1)
				option.hidden = "true".equals(atts.getValue(index));

			if ((index = atts.getIndex("selectable")) != -1)
				option.selectable = "true".equals(atts.getValue(index));

			// Starts empty so that characters can append to it with +=.
			option.text = "";
			if (!option.hidden)
				currentOption = option;
		}
		else
		{
			BaseField template;
			BaseField field;

			// An unknown tag aborts the parse with an unchecked exception.
			if ((template = findElementType(localName)) == null)
				throw new NoSuchElementException("Invalid tag: <" + localName + ">");

			if (isFile)
				field = root;
			else
				field = template.copy();

			// Without a locator the field keeps its default index, and the formulas below get a
			// line number only when the index is not -1.
			if (locator != null)
				field.index = locator.getLineNumber();

			// Reset for each newly opened field; only the value attribute check below sets it
			// again.
			emptyValue = false;

			if (littleEndian)
			{
				if (ByteOrdered.class.isAssignableFrom(field.getImplClass()))
					field.setFormatAttribute("little-endian");
			}
			
			if ((index = atts.getIndex("name")) != -1)
			{
				field.caption = atts.getValue(index);
			}

			if ((index = atts.getIndex("id")) != -1)
			{
				field.alias = atts.getValue(index);
			}

			if ((index = atts.getIndex("editable")) != -1)
			{
				field.enabled = "true".equals(atts.getValue(index));
			}

			if ((index = atts.getIndex("hidden")) != -1)
			{
				field.hidden = "true".equals(atts.getValue(index));
			}

			if ((index = atts.getIndex("format")) != -1)
			{
				field.setFormatAttribute(atts.getValue(index));
			}

			if ((index = atts.getIndex("existsif")) != -1)
			{
				field.existsIf = new Formula(atts.getValue(index));
				if (field.index != -1)
					field.existsIf.lineNumber = field.index;
			}

			if ((index = atts.getIndex("onupdate")) != -1)
			{
				field.onUpdate = new Formula(atts.getValue(index));
				if (field.index != -1)
					field.onUpdate.lineNumber = field.index;
			}

			if ((index = atts.getIndex("display")) != -1)
			{
				field.setStyle(atts.getValue(index));
			}

			if (field instanceof BlockType)
			{
				BlockType info = (BlockType)field;

				if ((index = atts.getIndex("length")) != -1)
				{
					value = atts.getValue(index);
					// Plain integers are parsed directly. A value like "eval(a+b)" yields the
					// formula "a+b" from substring(5, length-1), and length -1 then marks the
					// length as formula-driven.
					if (!value.startsWith("eval(") || !value.endsWith(")"))
					{
						info.length = Integer.parseInt(value);
					}
					else
					{
						String expr = value.substring(5, value.length() - 1);
						if (expr != null)
						{
							info.lengthFormula = new Formula(expr);
							if (info.index != -1)
								info.lengthFormula.lineNumber = info.index;
							info.length = -1;
						}
						else if (info.length == -1)
						{
							info.lengthFormula = null;
							info.length = 0;
						}
					}
				}
			}

			if (field instanceof StringType)
			{
				StringType str = (StringType)field;

				if ((index = atts.getIndex("length")) != -1)
				{
					value = atts.getValue(index);
					// Length codes: "variable" gives -1, and "remainder" gives -2 plus the
					// length-specified format; anything else must parse as an integer.
					if (value.equals("variable"))
						str.length = -1;
					else if (value.equals("remainder"))
					{
						str.length = -2;
						str.setFormatAttribute("length-specified");
					}
					else
						str.length = Integer.parseInt(value);
				}

				if ((index = atts.getIndex("padchar")) != -1)
				{
					value = atts.getValue(index);
					// The two-character text backslash-zero and a single space are matched
					// literally; any other value is unescaped and its first character is used.
					if (value.equals("\\0"))
						str.setPadChar('\0');
					else if (value.equals(" "))
						str.setPadChar(' ');
					else
						str.setPadChar(Bits.unescape(value).charAt(0));
				}

				if ((index = atts.getIndex("terminator")) != -1)
				{
					value = atts.getValue(index);
					if (value.equals("\\0"))
						str.terminator = '\0';
					else if (value.equals(" "))
						str.terminator = ' ';
					else
						str.terminator = Bits.unescape(value).charAt(0);
				}

				if ((index = atts.getIndex("lengthfield")) != -1)
					str.lengthField = atts.getValue(index);

				if ((index = atts.getIndex("encoding")) != -1)
				{
					try
					{
						value = atts.getValue(index);
						// the Strings API does not provide an easy/clean way
						// to validate an encoding so I just try to use it
						// to encode a string and let it throw the exception
						"".getBytes(value);
						str.encoding = value;
					}
					catch (UnsupportedEncodingException e)
					{
						// Rethrown unchecked because this override declares no checked exceptions;
						// it ends the parse.
						throw new UnsupportedOperationException(e.toString());
					}
				}
			}

			if (field instanceof RawDataType)
			{
				RawDataType bin = (RawDataType)field;

				if ((index = atts.getIndex("length")) != -1)
				{
					value = atts.getValue(index);
					// Uses the same -1 and -2 codes as strings, but sets no extra format
					// attribute.
					if (value.equals("variable"))
						bin.lengthValue = -1;
					else if (value.equals("remainder"))
						bin.lengthValue = -2;
					else
						bin.lengthValue = Integer.parseInt(value);
				}

				if ((index = atts.getIndex("lengthfield")) != -1)
					bin.lengthField = atts.getValue(index);
			}

			if (field instanceof ArrayType)
			{
				ArrayType group = (ArrayType)field;

				if ((index = atts.getIndex("length")) != -1)
				{
					value = atts.getValue(index);
					if (value.equals("variable"))
						group.count = -1;
					else if (value.equals("remainder"))
						// length mode for data running to the remainder
						group.setKind(3);
					else
						group.count = Integer.parseInt(value);
				}

				if ((index = atts.getIndex("lengthfield")) != -1)
					group.lengthField = atts.getValue(index);

				if ((index = atts.getIndex("parallelto")) != -1)
				{
					group.parallelTo = atts.getValue(index);
				}

				if ((index = atts.getIndex("termwhen")) != -1)
				{
					group.termWhen = new Formula(atts.getValue(index));
					if (group.index != -1)
						group.termWhen.lineNumber = group.index;
				}

				if ((index = atts.getIndex("rowname")) != -1)
				{
					group.rowName = atts.getValue(index);
					// A rowname of the form eval(...) also gets a formula built from its inner
					// text. Any other rowname clears the formula, while the raw text is kept
					// either way.
					if (group.rowName != null && group.rowName.startsWith("eval(") && group.rowName.endsWith(")"))
					{
						int len = group.rowName.length();
						group.rowNameFormula = new Formula(group.rowName.substring(5, len - 1));
						if (group.index != -1)
							group.rowNameFormula.lineNumber = group.index;
					}
					else
					{
						group.rowNameFormula = null;
					}
				}
			}

			if (field instanceof NumericParameter)
			{
				NumericParameter var = (NumericParameter)field;

				// Bounds are passed on as raw strings; converting them is left to the parameter.
				if ((index = atts.getIndex("min")) != -1)
					var.setMinAttribute(atts.getValue(index));

				if ((index = atts.getIndex("max")) != -1)
					var.setMaxAttribute(atts.getValue(index));
			}

			if (field instanceof ZonedDecimalType)
			{
				ZonedDecimalType type = (ZonedDecimalType)field;

				if ((index = atts.getIndex("length")) != -1)
				{
					type.length = Integer.parseInt(atts.getValue(index));
				}

				if ((index = atts.getIndex("decimals")) != -1)
				{
					type.decimals = Integer.parseInt(atts.getValue(index));
				}
			}

			if (field instanceof PackedDecimalType)
			{
				PackedDecimalType type = (PackedDecimalType)field;

				if ((index = atts.getIndex("length")) != -1)
				{
					type.length = Integer.parseInt(atts.getValue(index));
				}

				if ((index = atts.getIndex("decimals")) != -1)
				{
					// Packed decimals store the decimal count in decimalCount, while zoned
					// decimals above use decimals.
					type.decimalCount = Integer.parseInt(atts.getValue(index));
				}
			}

			// A missing value lets the first visible option later supply the field's initial
			// value.
			if ((value = atts.getValue("value")) == null)
				emptyValue = true;

			// The initial value may be null here; a later visible option can replace it through
			// emptyValue.
			field.setInitialValue(value);

			if (!isFile)
			{
				// Only the parent link is set here; adding the field to the parent's children
				// waits for endElement, when all its attributes and options are known.
				field.parent = current;
			}
			
			current = field;
		}
	}

	public void characters(char[] chs, int start, int length)
	{
		// Option text takes precedence. Inside an option scriptText is already null, because the
		// option's start tag reset it.
		if (currentOption != null)
			currentOption.text += new String(chs, start, length);
		else if (scriptText != null)
		{
			scriptText.append(chs, start, length);
		}
	}

	public void endElement(String uri, String localName, String qName)
	{
		BaseField parent;

		localName = localName.length() == 0 ? qName : localName;
		
		if (localName.equals("defined-types"))
			return;

		// Still non-null at an end tag only when no other element started since the script tag.
		// Whitespace-only script is ignored, and the formula gets the root's line number.
		if (scriptText != null)
		{
			if (localName.equals("script"))
			{
				if (scriptText.length() > 0)
				{
					String code = scriptText.toString().trim();
					if (code.length() > 0)
					{
						Formula form = new Formula(code);
						root.script = form;
						if (root.index != -1)
							form.lineNumber = root.index;
					}
				}
			}

			// Cleared whichever element ended, so later text is not collected.
			scriptText = null;
		}
		
		if (localName.equals("option") && currentOption != null)
		{
			currentOption.text = currentOption.text.trim();

			// When the field had no value attribute, the first visible option to finish supplies
			// its initial value, and emptyValue stops later options from replacing it.
			current.addItem(currentOption);

			if (emptyValue)
			{
				current.setInitialValue(currentOption.value);
				emptyValue = false;
			}

			currentOption = null;
		}
		else if (findElementType(localName) != null)
		{
			// Taken before attaching, because current moves back to this parent at the end.
			parent = current.getParent();

			// Type descriptors go into the file's children map by alias instead of the tree. Their
			// parent must be the FileDefinition for the cast to succeed, and a repeated alias
			// replaces the earlier entry.
			if (current instanceof TypeDescriptor)
			{
				FileDefinition root = (FileDefinition)current.getParent();

				if (root.children == null)
					root.children = new HashMap();

				root.children.put(current.alias, current);
			}
			else
			{
				if (current.getStyle().equals("list"))
				{
					ListOption[] items = current.getItems();

					int aliveCount = 0;
					if (items != null)
					{
						for (int i = 0; i < items.length; i++)
						{
							ListOption option = items[i];

							if (!option.hidden)
								aliveCount++;
						}
					}

					// A list with no visible options is hidden, since nothing can be
					// picked.
					if (aliveCount == 0)
						current.hidden = true;
				}

				// Children of an array go into its element group, which serves as the per-row
				// template. This test comes before the GroupType branch.
				if (parent instanceof ArrayType)
				{
					((ArrayType)parent).element.addChild(current);
				}
				else if (parent instanceof GroupType)
				{
					((GroupType)parent).addChild(current);
				}
			}

			// Moves back up to the enclosing field, the counterpart of the assignment at the end
			// of startElement.
			current = parent;
		}
	}
}
