package unnamed;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A calculated colour field which is not stored in the file. Its spec looks like <code>[r=255,g=128,b=0]</code>.
 */
public class ColorNode extends BaseFormField {

	/** The current colour value. */
	private Color color = Color.black;

	/**
	 * Calculated: not read from or written to the file.
	 */
	@Override
	public final String getFormatAttribute() { return "calculated"; }

	/** Parse a spec string. Format: [r=255,g=128,b=0]. Returns the default colour if the spec doesn't parse. */
	private static Color parseColor(String spec, Color defaultColor) {
		// A null or empty spec keeps the default colour.
		if (spec != null && spec.length() > 0) {
			Matcher matcher = colorPattern.matcher(spec);
			if (matcher.matches()) {
				try {
					// The groups match any text, so a spec of the right shape with non-numeric
					// channels fails here and keeps the default.
					int r = Integer.parseInt(matcher.group(1));
					int g = Integer.parseInt(matcher.group(2));
					int b = Integer.parseInt(matcher.group(3));
					// Channels outside 0..255 make the Color constructor throw, which keeps the default.
					return new Color(r, g, b);
				} catch (Exception e) {
					// do nothing: returns the default colour
				}
			}
		}
		return defaultColor;
	}

	/** Whether this string contains a valid spec. */
	@Override
	public final boolean validate(String spec) {
		// Checks the bracket shape only; the channel text is not parsed.
		if (spec != null && spec.length() > 0)
			if (colorPattern.matcher(spec).matches())
				return true;
		return false;
	}

	@Override
	public void setValue(String spec, FieldAudience cause) {
		cause.addToAudience(this);
		// A spec that does not parse keeps the current colour, and the change is still propagated.
		setColor(parseColor(spec, color), cause);
	}

	@Override
	public String normalizeValue(String spec) {
		// For a spec that does not parse, this gives the current colour's form.
		return formatColor(parseColor(spec, color));
	}

	/** Not stored */
	@Override
	public final int read(DataInputStream input) {
		// Returns 0 bytes, so the read position does not move.
		return 0;
	}

	/** Not stored */
	@Override
	public final int write(DataOutputStream output) {
		return 0;
	}

	/** Calculated fields occupy 0 bytes */
	@Override
	public final int getByteCount() {
		return 0;
	}

	/** Retrieve the colour */
	public final Color getColor() {
		return color;
	}

	/** Set the colour and propagate the change to the audience */
	public final void setColor(Color newColor, FieldAudience cause) {
		// This node joins the audience before the colour changes, and propagate runs after it.
		cause.addToAudience(this);
		color = newColor;
		propagate(cause);
	}

	/** Edited with a colour swatch and chooser */
	@Override
	public EditorPanel createEditor(DocumentFrame owner) {
		return new ColorEditor(owner, this);
	}

	private static String formatColor(Color c) {
		// Color.orange gives "[r=255,g=200,b=0]", which parseColor reads back to the same colour.
		return "[r=" + c.getRed() + ",g=" + c.getGreen() + ",b=" + c.getBlue() + "]";
	}

	@Override
	public String toString() {
		return formatColor(color);
	}

	@Override
	public String getEscapedValue() {
		// JSON form with red, green and blue keys from 0 to 255; setJsonValue reads the same keys.
		return "{\"red\":" + color.getRed() + ",\"green\":" + color.getGreen() + ",\"blue\":" + color.getBlue() + "}";
	}

	@Override
	public void setJsonValue(String value, FieldAudience cause) throws JsonFormatException {
		cause.addToAudience(this);
		JsonObject json = new JsonObject(value);
		// A channel outside 0..255 makes the Color constructor throw IllegalArgumentException
		// after this node has joined the audience.
		setColor(new Color(json.getInt("red"), json.getInt("green"), json.getInt("blue")), cause);
	}

	/** Spec format: <code>[r=255,g=128,b=0]</code> */
	private static Pattern colorPattern = Pattern.compile("\\[r=(.*),g=(.*),b=(.*)\\]");
}
