package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A block field whose size is either fixed by its definition or
 * evaluated by a script.
 *
 */
public class SizedBlockField extends FieldGroup
{
  private byte[] padding;

  /**
   * A length of -1 in the definition means the size comes from the length formula.
   */
  public final int getByteCount()
  {
    super.getByteCount();
    BlockType fieldInfo = (BlockType)definition;
    int length = fieldInfo.length;
    if (length == -1)
      return computeLength();
    else
      return length;
  }

  /**
   * Returns 0 when no scope can be built.
   */
  private int computeLength()
  {
    // Build the scope on first use.
    if (scope == null)
      setScope(ScriptRunner.buildScope(this));
    if (scope != null)
    {
      BlockType fieldInfo = (BlockType)definition;
      return ScriptRunner.evaluateLength(fieldInfo.lengthFormula, this);
    }
    else
    {
      return 0;
    }
  }

  /**
   * Always writes exactly length bytes: field output past length is cut off, and a shorter output
   * is padded. For example, with length 8 and 5 bytes written, 3 pad bytes follow.
   */
  private int writePadded(DataOutputStream dataOutput, int length)
    throws IOException
  {
    if (length < 0)
      throw new FormatException("Evaluated length on block field is " +
        "negative.");

    ByteArrayOutputStream byteOutput = new ByteArrayOutputStream(length);
    DataOutputStream subOutput = new DataOutputStream(byteOutput);
    int written = super.write(subOutput);
    byte[] data = byteOutput.toByteArray();
    if (written >= length)
    {
      dataOutput.write(data, 0, length);
    }
    else
    {
      dataOutput.write(data, 0, written);
      byte[] dataPad = new byte[length - written];

      // Fill the gap from the padding kept at read time: its tail if it is
      // longer than the gap, otherwise all of it followed by zero bytes.
      if (padding != null)
      {
        if (dataPad.length < padding.length)
        {
          for (int i = 0; i < dataPad.length; i++)
            dataPad[dataPad.length - i - 1] = padding[padding.length - i - 1];
        }
        else
        {
          for (int i = 0; i < padding.length; i++)
            dataPad[i] = padding[i];
        }
      }

      dataOutput.write(dataPad);
    }

    return length;
  }

  public final int write(DataOutputStream data) throws IOException
  {
    int length;
    int written;
    BlockType fieldInfo = (BlockType)definition;
    length = fieldInfo.length;
    if (length != -1)
      written = writePadded(data, length);
    else
      written = writePadded(data, computeLength());
    return written;
  }

  /**
   * Consumes exactly length bytes from the stream whatever the fields parse, and a parse failure
   * is swallowed, so the read position stays aligned.
   */
  private int readPadded(DataInputStream data, int length)
    throws IOException
  {
    byte[] block = new byte[length];
    Bits.readFully(data, block);

    // Parse the block; any bytes the fields do not consume are kept as
    // padding.
    padding = null;
    int recordSize;
    try
    {
      recordSize = super.read(new DataInputStream(new ByteArrayInputStream(block)));
      if (recordSize < length)
      {
        padding = new byte[length - recordSize];
        System.arraycopy(block, recordSize, padding, 0, padding.length);
      }
    }
    catch (IOException e)
    {
    }
    return length;
  }

  public final int read(DataInputStream stream) throws IOException
  {
    int length;
    int read;
    BlockType fieldInfo = (BlockType)definition;
    length = fieldInfo.length;
    if (length != -1)
      read = readPadded(stream, length);
    else
      read = readPadded(stream, computeLength());
    return read;
  }
}
