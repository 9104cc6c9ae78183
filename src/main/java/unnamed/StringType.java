package unnamed;

public final class StringType extends LengthSizedType
{
  public char padChar = ' ';
  public char terminator = 0;
  /**
   * Defaults to -1, so a new string type is unbounded.
   */
  public int length = -1;
  public String lengthField;
  public String encoding = "US-ASCII";

  public StringType()
  {
    // Every new string type starts terminated; setPadChar throws until a padded format replaces
    // it.
    setFormatAttribute("terminated");
  }

  public final String getTypeName()
  {
    return "string";
  }

  public final Class getImplClass()
  {
    return StringField.class;
  }

  public final void setInitialValue(String value)
  {
    // Null becomes an empty initial value; other text is normalized first.
    if (value != null)
      super.setInitialValue(Bits.normalizeText(value));
    else
      super.setInitialValue("");
  }

  /**
   * Format strings are stored as literals so the is* checks can compare with ==; right-padded is
   * stored as padded.
   */
  public final void setFormatAttribute(String format)
  {
    // A null format means terminated; unknown names throw, so this setter stores only the five
    // literals.
    if (format == null || format.equals("terminated"))
    {
      super.setFormatAttribute("terminated");
    }
    else if ("padded".equals(format) || "right-padded".equals(format))
    {
      // Right-padded is stored as padded, so isPadded covers both spellings.
      super.setFormatAttribute("padded");
    }
    else if ("left-padded".equals(format))
    {
      super.setFormatAttribute("left-padded");
    }
    else if ("length-specified".equals(format))
    {
      super.setFormatAttribute("length-specified");
    }
    else if ("calculated".equals(format))
    {
      super.setFormatAttribute("calculated");
    }
    else
    {
      throw new UnsupportedOperationException("Invalid format: " + format);
    }
  }

  /**
   * Has to be called after setFormatAttribute, since it needs the padded or left-padded format to be set
   * already.
   */
  public final void setPadChar(char padChar)
  {
    if (!isLeftPadded() && !isPadded())
      throw new UnsupportedOperationException(
        "The \"padchar\" attribute must be accompanied by the \"format\" attribute " +
          "set to \"padded\", \"right-padded\" or \"left-padded\" on the string field.");
    this.padChar = padChar;
  }
  
  /**
   * Determine if this text field has an unbounded maximum length.
   *
   * @return True if the maximum length of this field is unbounded.
   */
  public final boolean isLengthUnbounded()
  {
    // A length of -1 or -2 means unbounded, and -2 also means no length is set.
    return (length == -1 || length == -2);
  }

  /**
   * Determine if this string does not have a set length.
   *
   * @return True if the length of this string is undefined.
   */
  public final boolean isLengthNone()
  {
    return (length == -2);
  }

  /**
   * Returns the length field name, not the string's text.
   */
  public final String getText()
  {
    return lengthField;
  }

  public final boolean isTerminated()
  {
    // Identity comparison matches only because the setter stores these same literals; a string
    // built at run time would not match.
    return "terminated" == formatAttribute;
  }

  public final boolean isPadded()
  {
    return "padded" == formatAttribute;
  }

  public final boolean isLeftPadded()
  {
    return "left-padded" == formatAttribute;
  }

  public final boolean isLengthSpecified()
  {
    return "length-specified" == formatAttribute;
  }

  /**
   * An unbounded string takes no fixed storage.
   */
  public final int getStorageSize()
  {
    // Storage size depends on whether the length is unbounded.
    if (isLengthUnbounded())
      return 0;
    else
      return length;
  }

  /**
   * Unbounded gives Integer.MAX_VALUE here but 0 for storage; a length of 20 gives 20 for both.
   */
  public final int getDataSize()
  {
    // Data size is the same as storage size if the length is constrained.
    if (isLengthUnbounded())
      return Integer.MAX_VALUE;
    else
      return length;
  }

  /**
   * Stores the style raw; getStyle maps unknown styles to text-field.
   */
  public final void setStyle(String style)
  {
    this.style = style;
  }

  public final String getStyle()
  {
    // Any other style, including null, shows as text-field.
    String style = super.getStyle();
    if ("list".equals(style) || "combo".equals(style))
      return style;
    else if ("text-area".equals(style))
      return "text-area";
    else if ("text-area-monospaced".equals(style))
      return "text-area-monospaced";

    return "text-field";
  }
}
