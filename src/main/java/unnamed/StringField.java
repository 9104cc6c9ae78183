package unnamed;

import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;

/**
 * A field that holds text, supporting fixed length, padding, as well as
 * a terminator character and a string length field. The encoding of the text
 * can be set to any character encoding that JVM recognizes, like UTF-8,
 * Shift-JIS and ISO-8859-1, as well.
 */
public class StringField extends BaseFormField implements VariableLengthField, SearchableField {

    /** The value of this field */
    private String value = "";

    /**
     * Checks the definition once at setup: a length field needs the length-specified format,
     * UTF-16 fixed lengths must be even, and the initial value must fit. The value is stored
     * before the checks, so a failed check leaves it set.
     */
    @Override
    public final void finishSetup() throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException, FormatException {
        StringType def = (StringType) definition;

        setValueAndNotify(def.initialValue, new FieldAudience(this));

        // a length field requires the "length-specified" format
        if (def.lengthField != null && getFormatAttribute() != "length-specified") {
            // The format is compared by reference, so this passes only when getFormatAttribute returns the same
            // interned literal.
            throw new UnsupportedOperationException("Length field \"" + def.lengthField + "\", specified on \"string\""
                + " field must be accompanied by the \"format\" attribute" + " having a value of \"" + "length-specified" + "\".");
        }

        // widechar encoding, given the length must be divisible by 2 to form valid character
        boolean isWideChar = (def.encoding.equals("UTF-16BE") || def.encoding.equals("UTF-16LE"));
        if (isWideChar && !def.isLengthUnbounded()) {
            // A fixed UTF-16 field of odd length would cut its last two-byte character in half, so
            // odd lengths are rejected here. For example, a length of 7 fails.
            if (def.length % 2 != 0) {
                throw new UnsupportedOperationException("Length of \"" + def.length + "\", specified on \"string\"" + " field is invalid."
                    + " Length must be divisable by 2 when \"encoding\" is set to \"" + def.encoding + "\".");
            }
        }

        // the initial value must fit within the field
        if (def.initialValue != null && !def.initialValue.equals(truncateToLength(def.initialValue))) {
            // Fitting is tested by truncating and comparing, so any value that truncation would
            // shorten is rejected instead of being cut silently.
            throw new IllegalArgumentException("Value set on \"string\" exceeds the maximum length of \"" + def.length
                + "\" (in bytes) supported by the field.");
        }

        super.finishSetup();
    }


    /** Registers a listener on the length field, if one is used. */
    @Override
    public final void bindFieldListeners() {
        if (isVariableLength()) {
            new LengthFieldUpdater(this);
        }
        super.bindFieldListeners();
    }

    /**
     * Sets the value and notifies the rest of the audience of the change
     */
    private void setValueAndNotify(String newValue, FieldAudience audience) {
        // The field adds itself to the audience first so that propagating its own change does not
        // call back into it.
        audience.addToAudience(this); // so that we don't get invoked for the change

        value = normalizeValue(newValue);

        // notify the fact that the value has changed
        propagate(audience);
    }

    /**
     * Called to set the value of a field. Shall be truncated as necessary
     */
    @Override
    public final void setValue(String newValue, FieldAudience audience) {
        setValueAndNotify(newValue, audience);
    }

    /** Returns empty string for null, otherwise the given string truncated to fit the field */
    @Override
    public final String normalizeValue(String text) {
        if (text == null) return "";
        return truncateToLength(text);
    }

    /** Truncates the string to fit to the length requirement, if set. */
    private String truncateToLength(String text) {
        // getLength is Integer.MAX_VALUE when no limit applies, so this truncates only for a real
        // bound. A length of 0 clears the text, and a negative length leaves it as is.
        int length = getLength();
        if (length == 0) {
            text = "";
        } else if (length > 0) {
            text = truncateBytes(text, length);
        }
        return text;
    }

    /**
     * Truncates a given string to fit into byte requirement.<br>
     * a String may have a different length when it is converted into a byte[].<br>
     * Truncation shall be done taking this difference into account.
     */
    private String truncateBytes(String text, int maxLengthInBytes) {
        // Characters are dropped from the end one at a time until the encoded bytes fit, so
        // multi-byte characters are never split. For example, in UTF-8 with a 4-byte limit, "aéé"
        // (5 bytes) becomes "aé" (3 bytes). A terminator counts toward the limit. If the encoding
        // is unsupported, the text is returned unchanged.
        StringType def = (StringType) definition;
        try {
            byte[] bytes;
            if (def.isTerminated()) {
                bytes = (text + def.terminator).getBytes(def.encoding);
            } else {
                bytes = text.getBytes(def.encoding);
            }
            while (bytes.length > maxLengthInBytes) {
                text = text.substring(0, text.length() - 1);
                if (def.isTerminated()) {
                    bytes = (text + def.terminator).getBytes(def.encoding);
                } else {
                    bytes = text.getBytes(def.encoding);
                }
            }
        } catch (UnsupportedEncodingException e) {
            // if encoding is not supported, we can't do much
        }
        return text;
    }

    /**
     * Returns the length-field for this field, looked up through the parent, or null if there is none.
     */
    @Override
    public final DataNode findLengthField() {
        // Looks up the length field by the path in def.lengthField, relative to this field's parent.
        StringType def = (StringType) definition;
        FieldGroup container = getParent();
        return container.findByPath(def.lengthField, this);
    }

    /** Returns the length of value in bytes */
    @Override
    public final int getCurrentLength() {
        // Returns 0 when the encoding is unsupported. Any terminator is not counted.
        int length = 0;
        try {
            StringType def = (StringType) definition;
            length = value.getBytes(def.encoding).length;
        } catch (UnsupportedEncodingException e) {
            // if encoding is not supported, we can't do much
        }
        return length;
    }

    @Override
    public String toString() {
        return value;
    }

    /**
     * Gets a component to edit the value of this field. Allows a subclass to customize
     * the editor for a specific case
     */
    @Override
    public final EditorPanel createEditor(DocumentFrame singlePaneFrame) {
        String type = getDisplayType();
        if (type.startsWith("text-area")) {
            return new TextAreaPanel(singlePaneFrame, this);
        } else {
            return super.createEditor(singlePaneFrame);
        }
    }

    /**
     * Decodes the next block of input. Shall return when enough data is received in accordance to mark/reset() scheme.
     *
     * @param in the stream to read chars from
     * @param decoder the decoder to use for decoding chars
     * @param out a buffer to hold decoded chars
     * @param maxLength number of bytes to read for a chunk
     * @return length of bytes decoded
     */
    private int decodeChunk(DataInputStream in, CharsetDecoder decoder, CharBuffer out, int maxLength) throws IOException {
        // Reads up to maxLength bytes, decodes as many as fit into out, then rewinds and skips
        // only the bytes consumed. The stream is left just after the decoded characters.
        byte[] bytes = new byte[maxLength];
        // The mark must stay valid across the full read so that reset can return to the chunk
        // start.
        in.mark(Integer.MAX_VALUE);
        int offset = 0;
        int read;
        while (offset < bytes.length && (read = in.read(bytes, offset, bytes.length - offset)) != -1) {
            offset += read;
        }
        int length = offset;
        // number of bytes received into buffer
        boolean endOfInput = (length < bytes.length) || in.available() == 0;
        ByteBuffer inBuffer = ByteBuffer.wrap(bytes, 0, length);
        CoderResult result = decoder.decode(inBuffer, out, endOfInput);
        if (!result.isOverflow() && !result.isUnderflow()) {
            boolean throwException = true;
            if (result.isMalformed()) {
                // check if the terminator cause this to occur
                if (out.get(0) == ((StringType) definition).terminator) {
                    throwException = false;
                }
            }
            if (throwException) {
                result.throwException();
            }
        }
        in.reset();
        // Skipping by the buffer position advances past consumed bytes only. Undecoded bytes stay
        // for the next call.
        in.skip(inBuffer.position());
        return inBuffer.position();
    }

    /** Segments the text delimited with the specified character from the input text. */
    private String readUntilTerminator(InputStream in) throws IOException {
        StringBuilder out = new StringBuilder();
        char terminator;
        try {
            terminator = ((StringType) definition).terminator;
            // The reader may buffer past the terminator, so callers pass it a bounded stream, here
            // one holding only the field's bytes.
            InputStreamReader reader = new InputStreamReader(in, ((StringType) definition).encoding);
            int ch = reader.read();
            if (ch == -1) return out.toString();
            char c = (char) ch;
            while (true) {
                if (c == terminator) {
                    break;
                }
                out.append(c);
                ch = reader.read();
                if (ch == -1) break;
                c = (char) ch;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return out.toString();
    }

    /** Reads the data corresponding to a fixed length string */
    private void readFixedValue(DataInputStream in, int fixedLength) throws IOException {
        StringType def = (StringType) definition;

        // read all characters belonging to the field only.
        byte[] bytes = new byte[fixedLength];
        // The whole fixed block is consumed whatever the branch, so the stream stays aligned with
        // the next field.
        Bits.readFully(in, bytes);
        if (def.isTerminated()) { // both terminator and fixed-length is specified. We need to read until we see the
            // terminator character.
            value = readUntilTerminator(new ByteArrayInputStream(bytes));
        } else if (def.isPadded()) {
            // check on whether its padded character, trimming all from the end (considering encoding)
            char padChar = def.padChar;
            // Trailing pad chars are trimmed after decoding, so a multi-byte pad is matched as a
            // character, not as bytes. If every char is padding, the value becomes empty.
            value = new String(bytes, def.encoding);
            int index = -1;
            for (int i = value.length() - 1; i >= 0; --i) {
                if (value.charAt(i) != padChar) {
                    index = i + 1;
                    break;
                }
            }
            if (index == -1) {
                value = "";
            } else {
                value = value.substring(0, index);
            }
        } else if (def.isLeftPadded()) {
            // check on whether its padded character, trimming all from the start (considering encoding)
            char padChar = def.padChar;
            // Leading pad chars are trimmed the same way. For example, with pad '0', "0042"
            // becomes "42".
            value = new String(bytes, def.encoding);
            int index = 0;
            for (int i = index; i < value.length(); ++i) {
                if (value.charAt(i) != padChar) {
                    // trim to use
                    break;
                } else {
                    ++index;
                }
            }
            if (index == value.length()) {
                value = "";
            } else {
                value = value.substring(index, value.length());
            }
        } else if (isVariableLength()) {
            int valuesLength = 0;
            DataNode lengthField;
            if ((lengthField = findLengthField()) != null) {
                valuesLength = Integer.parseInt(lengthField.toString());
            }
            // The declared length must lie within the fixed block. For example, a length of 12 in
            // a 10-byte block throws.
            if (valuesLength < 0 || valuesLength > bytes.length) {
                throw new IOException("Length of \"" + valuesLength + "\" for \"string\" field is out of range.");
            }
            if (valuesLength == 0) {
                value = "";
            } else {
                value = new String(bytes, 0, valuesLength, def.encoding);
            }
        }
    }

    /** Reads the given number of bytes, growing the buffer only as data arrives. */
    private static byte[] readBytes(DataInputStream in, int count) throws IOException {
        // The buffer grows in chunks of at most 8192 bytes, so a huge declared count does not
        // allocate everything before the data arrives. readFully throws if the stream ends early.
        int chunkSize = Math.min(count, 8192);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = count;
        while (remaining > 0) {
            int n = Math.min(remaining, chunk.length);
            in.readFully(chunk, 0, n);
            buffer.write(chunk, 0, n);
            remaining -= n;
        }
        return buffer.toByteArray();
    }

    /** Reads the value of this field and returns the length of data read */
    @Override
    public final int read(DataInputStream in) throws IOException {
        StringType def = (StringType) definition;
        int length = def.length;
        if (def.isLengthUnbounded()) {
            if (def.isTerminated()) {
                // Terminated, unbounded strings are decoded in chunks of up to 16 bytes, one char
                // at a time, so the stream stops just past the terminator.
                int maxLength = 16;
                // read in relatively small chunks and look for the terminator

                CharsetDecoder decoder = Charset.forName(def.encoding).newDecoder();
                CharBuffer out = CharBuffer.wrap(new char[1]);
                int lengthDecoded = 0;

                StringBuilder string = new StringBuilder();
                out.clear();
                lengthDecoded += decodeChunk(in, decoder, out, maxLength);
                // The terminator is consumed and counted in lengthDecoded but not appended. The
                // loop also stops when no more input is available.
                while (out.get(0) != def.terminator) {
                    string.append(out.get(0));
                    if (in.available() == 0) break;
                    out.clear();
                    lengthDecoded += decodeChunk(in, decoder, out, maxLength);
                }
                value = string.toString();
                length = lengthDecoded;
            } else if (isVariableLength()) {
                int valuesLength = 0;
                DataNode lengthField;
                if ((lengthField = findLengthField()) != null) {
                    valuesLength = Integer.parseInt(lengthField.toString());
                }
                // The length from the length field is bounded by the definition's data size before
                // any bytes are read.
                if (valuesLength < 0 || valuesLength > definition.getDataSize()) {
                    throw new IOException("Length of \"" + valuesLength + "\" for \"string\" field is out of range.");
                }
                if (valuesLength == 0) {
                    value = "";
                    length = 0; // this part of the field should be considered as part of other filled
                } else {
                    byte[] bytes = readBytes(in, valuesLength);
                    value = new String(bytes, 0, valuesLength, def.encoding);
                    length = valuesLength;
                }
            } else if (def.isLengthNone()) {
                // The no-length kind takes everything left in the stream. The length returned
                // stays def.length.
                byte[] bytes = Bits.readAll(in);
                int bytesLength = bytes.length;
                value = new String(bytes, 0, bytesLength, def.encoding);
            }
        } else {
            readFixedValue(in, length);
        }
        // Notifies the other fields after every read, because fields such as lengths may depend on
        // this value.
        propagate(new FieldAudience(this));
        return length;
    }

    /** Returns the encoded length of this field in bytes */
    @Override
    public final int getByteCount() {
        StringType def = (StringType) definition;
        int length = def.length;
        if (def.isLengthUnbounded()) {
            if (def.isTerminated()) {
                try {
                    // Terminated strings count the encoded terminator. For example, "ab" plus a
                    // NUL terminator in UTF-8 is 3 bytes.
                    length = (value + def.terminator).getBytes(def.encoding).length;
                } catch (UnsupportedEncodingException e) {
                    // if encoding is not supported, we can't do much
                }
            } else if (def.isLengthSpecified()) {
                try {
                    length = value.getBytes(def.encoding).length;
                } catch (UnsupportedEncodingException e) {
                    // if encoding is not supported, we can't do much
                }
            }
        }
        return length;
    }

    /** Writes the data corresponding to a fixed length string */
    private void writeFixedValue(DataOutputStream out, int length) throws IOException {

        StringType def = ((StringType) definition);
        byte[] bytes;
        // The scratch buffer is zero-filled, so a shorter terminated or length-field value is
        // written padded with zero bytes up to the fixed length.
        byte[] scratch = new byte[length];
        if (def.isTerminated()) {
            bytes = (value + def.terminator).getBytes(def.encoding);
            System.arraycopy(bytes, 0, scratch, 0, bytes.length);
            out.write(scratch);
        } else if (def.isPadded()) {
            // check if there's a need to pad
            char padChar = def.padChar;
            bytes = value.getBytes(def.encoding);
            if (bytes.length < scratch.length) {
                StringBuilder sb = new StringBuilder(value);
                // Pad chars are added until the encoded size reaches the field length. A
                // multi-byte pad can overshoot, and the copy below keeps only the first length
                // bytes.
                while (bytes.length < scratch.length) {
                    sb.append(padChar);
                    String padded = sb.toString();
                    bytes = padded.getBytes(def.encoding);
                }
            }
            // write
            System.arraycopy(bytes, 0, scratch, 0, scratch.length);
            out.write(scratch);
        } else if (def.isLeftPadded()) {
            // check if there's a need to pad
            char padChar = def.padChar;
            bytes = value.getBytes(def.encoding);
            if (bytes.length < scratch.length) {
                StringBuilder sb = new StringBuilder(value);
                while (bytes.length < scratch.length) {
                    // Left padding inserts at the front, so when the pad overshoots, bytes of the
                    // value's end are the ones cut by the copy.
                    sb.insert(0, padChar);
                    String padded = sb.toString();
                    bytes = padded.getBytes(def.encoding);
                }
            }
            // write
            System.arraycopy(bytes, 0, scratch, 0, scratch.length);
            out.write(scratch);
        } else if (isVariableLength()) {
            bytes = value.getBytes(def.encoding);
            System.arraycopy(bytes, 0, scratch, 0, bytes.length);
            out.write(scratch);
        }

    }

    /** Writes the value of this field and returns the length of data written */
    @Override
    public final int write(DataOutputStream out) throws IOException {
        // Unbounded fields write exactly the encoded value, plus the terminator when there is one.
        // Fixed fields always write def.length bytes.
        StringType def = ((StringType) definition);
        int length = def.length;
        if (def.isLengthUnbounded()) {
            if (def.isTerminated()) {
                byte[] bytes = (value + def.terminator).getBytes(def.encoding);
                out.write(bytes);
                length = bytes.length;
            } else if (def.isLengthSpecified()) {
                byte[] bytes = value.getBytes(def.encoding);
                out.write(bytes);
                length = bytes.length;
            }
        } else {
            writeFixedValue(out, length);
        }
        return length;
    }

    /** Performs a test on the value of this field */
    @Override
    public final boolean accepts(TextSearcher tester) {
        return tester.matches(toString());
    }

    /** Returns the start of the match found by searching backward, or -1 if there is none. */
    @Override
    public final int indexOf(int from, TextSearcher tester, int lastNotFound) {
        // The from argument is ignored. The search starts from lastNotFound and returns only the
        // start of the match.
        Point point = tester.findNext(toString(), lastNotFound);
        return (point == null) ? -1 : point.x;
    }

    /** Replaces the match found from the given position with the replacement, if the result fits in this field. */
    @Override
    public final boolean trySetValue(int patternIndex, TextSearcher tester, int from, String replacement) {
        // The replacement is applied only if the whole resulting string fits. Otherwise the value
        // is left unchanged.
        String text = toString();
        Point point = tester.matchAt(text, from);
        if (point != null) {
            String replaced = Bits.replaceRange(text, point.x, point.y, replacement);
            if (validate(replaced)) {
                setValueAndNotify(replaced, new FieldAudience(this));
                return true;
            }
        }
        return false;
    }

    /** Returns the default number of bytes used to encode a character */
    @Override
    public final int getDefaultLength() {
        // 1 byte per character
        return 1;
    }

    /** Determines whether a length field is chosen for this field */
    @Override
    public final boolean isVariableLength() {
        StringType def = (StringType) definition;
        return (def.isLengthSpecified() && !def.isLengthNone());
    }

    /** Returns the maximum length in bytes allowed for the value */
    @Override
    public final int getLength() {
        // Negative lengths clamp to 0 and lengths above int range clamp to Integer.MAX_VALUE. The
        // result never exceeds the data size.
        int length = Integer.MAX_VALUE;
        DataNode lengthValue;
        if (isVariableLength() && (lengthValue = findLengthField()) instanceof NumberElement) {
            long given;
            if (lengthValue instanceof BigIntegerField) {
                BigInteger max = UnsignedLongType.toBigInteger(Long.MAX_VALUE);
                BigInteger big = (BigInteger) ((BigIntegerField) lengthValue).getUpperBound();
                // BigInteger lengths at or above Long.MAX_VALUE saturate, so longValue never wraps
                // to a negative number.
                given = big.compareTo(max) >= 0 ? Long.MAX_VALUE : big.longValue();
            } else {
                NumberElement element = ((NumberElement) lengthValue);
                given = element.getUpperBound().longValue();
            }
            if (given < 0) {
                length = 0;
            } else if (given > Integer.MAX_VALUE) {
                length = Integer.MAX_VALUE;
            } else {
                length = (int) given;
            }
        }
        length = Math.min(length, definition.getDataSize());
        return length;
    }

    /** Determines whether the given string fits into the chunk of data defined by this field */
    @Override
    public final boolean validate(String string) {

        String delimiter = null;
        StringType def = (StringType) definition;
        String encoding = def.encoding;
        int available = def.getDataSize();
        if (def.isTerminated()) {
            delimiter = "" + def.terminator;
        }
        // check the encoded length against the available space
        if (available != Integer.MAX_VALUE && string.length() != 0) {
            try {
                if (delimiter != null) {
                    string += delimiter;
                }

                byte[] bytes = string.getBytes(encoding);
                int bytesLength = bytes.length;
                if (bytesLength > available) {
                    return false;
                }
            } catch (UnsupportedEncodingException e) {
                // shouldn't throw this exception.
            }
        }
        return true;
    }
}
// EOF
