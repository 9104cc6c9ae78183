package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;

/**
 * Static helpers for bytes, hex text, XML attributes, streams and files.
 */
public final class Bits {

	/**
	 * Upper-case digits used only by toHex. highHexDigit and lowHexDigit give lower case through
	 * Character.forDigit.
	 */
	private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	private Bits() {
	}

	// Hex text

	/** Returns the hex digit of the high nibble of the byte, in lower case as the hex column shows it. */
	public static char highHexDigit(byte b) {
		// The shift sign-extends negative bytes, so the mask is needed. Byte -1 shifts to -1,
		// which masks to 15, giving 'f'.
		return Character.forDigit((b >> 4) & 0x0f, 16);
	}

	/** Returns the hex digit of the low nibble of the byte, in lower case as the hex column shows it. */
	public static char lowHexDigit(byte b) {
		return Character.forDigit(b & 0x0f, 16);
	}

	/** Returns the bytes as hex text, two digits per byte. */
	public static String toHex(byte[] bytes) {
		// Two characters per byte: {0x0A, -1} gives "0AFF", and an empty array gives "".
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			sb.append(HEX_DIGITS[(bytes[i] >> 4) & 0x0f]);
			sb.append(HEX_DIGITS[bytes[i] & 0x0f]);
		}
		return sb.toString();
	}

	/**
	 * Parses hex text, two digits per byte.
	 * @throws NumberFormatException for an odd length or a non-hex digit.
	 */
	public static byte[] hexToBytes(String hex) {
		// An empty string passes and yields an empty array.
		if (hex.length() % 2 != 0)
			throw new NumberFormatException("Odd number of hex digits: " + hex);
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// Character.digit accepts both upper- and lower-case digits and returns -1 for
			// anything else.
			int hi = Character.digit(hex.charAt(2 * i), 16);
			int lo = Character.digit(hex.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0)
				throw new NumberFormatException("Not a hex number: " + hex);
			// For example, "7f" gives 127, and "ff" gives 255, stored as -1.
			bytes[i] = (byte) ((hi << 4) | lo);
		}
		return bytes;
	}

	/** Parses up to 16 hex digits as the bits of a long (so "ffffffffffffffff" is -1). */
	public static long parseHex(String hex) {
		// More than 16 digits, or a leading minus sign, throws NumberFormatException.
		return Long.parseUnsignedLong(hex, 16);
	}

	/** Parses up to 8 hex digits as the bits of an int. */
	public static int parseHexInt(String hex) {
		return Integer.parseUnsignedInt(hex, 16);
	}

	/** Parses up to 4 hex digits as the bits of a short. */
	public static short parseHexShort(String hex) {
		// Values 8000 to ffff wrap to negative shorts; "ffff" gives -1.
		int i = Integer.parseInt(hex, 16);
		if (i > 0xffff)
			throw new NumberFormatException("Hex value out of range: " + hex);
		return (short) i;
	}

	/** Parses up to 2 hex digits as the bits of a byte. */
	public static byte parseHexByte(String hex) {
		// Values 80 to ff wrap; "80" gives -128.
		int i = Integer.parseInt(hex, 16);
		if (i > 0xff)
			throw new NumberFormatException("Hex value out of range: " + hex);
		return (byte) i;
	}

	// Bytes

	/** Returns the 8 bytes of the long, most significant first. */
	public static byte[] longToBytes(long value) {
		byte[] bytes = new byte[8];
		// Fills from the last byte, so 0x0102 gives six zero bytes, then 1, then 2.
		for (int i = 7; i >= 0; i--) {
			bytes[i] = (byte) value;
			value >>>= 8;
		}
		return bytes;
	}

	/**
	 * Swaps byte order: 0x0102030405060708 becomes 0x0807060504030201.
	 */
	public static long reverseBytes(long value) {
		return Long.reverseBytes(value);
	}

	public static int reverseBytes(int value) {
		return Integer.reverseBytes(value);
	}

	/** Returns a copy of the array with the range start (inclusive) to end (exclusive) replaced. */
	public static byte[] replaceRange(byte[] bytes, int start, int end, byte[] replacement) {
		// Replacing 2..5 of a 10-byte array with 1 byte gives 10 - 3 + 1 = 8 bytes.
		byte[] result = new byte[bytes.length - (end - start) + replacement.length];
		System.arraycopy(bytes, 0, result, 0, start);
		System.arraycopy(replacement, 0, result, start, replacement.length);
		System.arraycopy(bytes, end, result, start + replacement.length, bytes.length - end);
		return result;
	}

	// Text

	/** Returns the text with the range start (inclusive) to end (exclusive) replaced. */
	public static String replaceRange(String text, int start, int end, String replacement) {
		return text.substring(0, start) + replacement + text.substring(end);
	}

	/** Returns whether the sequence starts with the prefix. */
	public static boolean startsWith(CharSequence text, CharSequence prefix) {
		if (text.length() < prefix.length())
			return false;
		for (int i = 0; i < prefix.length(); i++) {
			if (text.charAt(i) != prefix.charAt(i))
				return false;
		}
		return true;
	}

	/** Converts the line breaks of the text ("\r\n", "\r") to "\n". */
	public static String normalizeText(String text) {
		// The "\r\n" pass must come first; replacing '\r' first would turn each "\r\n" into
		// "\n\n".
		return text.replace("\r\n", "\n").replace('\r', '\n');
	}

	/**
	 * Resolves the backslash escapes \n, \r, \t, \b, \f, \0, \\, \", \', \xHH and \\uHHHH.
	 * Any other character after a backslash stands for itself.
	 */
	public static String unescape(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// A backslash that ends the text is kept as it is.
			if (c != '\\' || i + 1 >= text.length()) {
				sb.append(c);
				continue;
			}
			c = text.charAt(++i);
			switch (c) {
			case 'n': sb.append('\n'); break;
			case 'r': sb.append('\r'); break;
			case 't': sb.append('\t'); break;
			case 'b': sb.append('\b'); break;
			case 'f': sb.append('\f'); break;
			// Only one digit is read, so "\01" gives NUL followed by '1'.
			case '0': sb.append('\0'); break;
			case 'x':
				// Exactly two hex digits must follow. Fewer remaining characters throw
				// StringIndexOutOfBoundsException, and non-hex digits throw NumberFormatException.
				sb.append((char) Integer.parseInt(text.substring(i + 1, i + 3), 16));
				i += 2;
				break;
			case 'u':
				// Exactly four digits, with the same exceptions as \x.
				sb.append((char) Integer.parseInt(text.substring(i + 1, i + 5), 16));
				i += 4;
				break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/** Returns {@code  name="value"} with the value escaped for XML, or "" for a null value. */
	public static String attribute(String name, String value) {
		// A null value omits the attribute entirely, leading space included.
		if (value == null)
			return "";
		StringBuilder sb = new StringBuilder();
		sb.append(' ').append(name).append("=\"");
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default:
				// Other control characters become numeric references; 0x01 becomes "&#1;".
				if (c < 0x20 && c != '\t' && c != '\n' && c != '\r')
					sb.append("&#").append((int) c).append(';');
				else
					sb.append(c);
			}
		}
		sb.append('"');
		return sb.toString();
	}

	// Classes and exceptions

	/** Returns the class name without its package. */
	public static String describe(Class c) {
		String name = c.getName();
		// A name without a dot is returned whole, and a nested class keeps its "Outer$Inner" form.
		return name.substring(name.lastIndexOf('.') + 1);
	}

	/** Returns the exception with the place it was thrown at. */
	public static String describeException(Throwable t) {
		StackTraceElement[] trace = t.getStackTrace();
		// A throwable can have an empty stack trace; then only its toString is returned.
		if (trace.length == 0)
			return t.toString();
		return t.toString() + " at " + trace[0];
	}

	/** Returns the printed stack trace of the throwable. */
	public static String stackTrace(Throwable t) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}

	// Streams and files

	/** Fills the array from the stream. */
	public static void readFully(DataInput in, byte[] bytes) throws IOException {
		in.readFully(bytes);
	}

	/** Reads the rest of the stream. */
	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Reads in 8 KB chunks and does not close the stream; the caller owns it.
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	/** Reads the rest of the stream as UTF-8 text. */
	public static String readText(InputStream in) throws IOException {
		return new String(readAll(in), StandardCharsets.UTF_8);
	}

	/** Reads the file as UTF-8 text. */
	public static String readFile(File file) throws IOException {
		// The stream is closed even when reading throws.
		InputStream in = new FileInputStream(file);
		try {
			return readText(in);
		} finally {
			in.close();
		}
	}

	/** Writes the text to the file as UTF-8. */
	public static void writeText(File file, String text) throws IOException {
		// FileOutputStream replaces any existing content of the file.
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		} finally {
			out.close();
		}
	}

	/** Returns the icon the system shows for the file. */
	public static Icon fileIcon(File file) {
		return FileSystemView.getFileSystemView().getSystemIcon(file);
	}

	/** Returns the four-character code (e.g. "pref") as the int of a Mac folder type. */
	public static int folderType(String code) {
		int type = 0;
		// Each of the first four characters supplies 8 bits, most significant first, so "pref"
		// gives 0x70726566. Characters past the fourth are ignored, and fewer than four throw
		// StringIndexOutOfBoundsException.
		for (int i = 0; i < 4; i++)
			type = (type << 8) | (code.charAt(i) & 0xff);
		return type;
	}
}
