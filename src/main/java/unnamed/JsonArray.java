package unnamed;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A JSON array; the parsing and printing is done by org.json. Library errors are reported as
 * the checked JsonFormatException.
 */
public final class JsonArray {
  /**
   * Nested JSON objects and arrays are held as JsonObject and JsonArray, through JsonObject.wrap.
   */
  public final List elements = new ArrayList();

  public JsonArray() {
  }

  public JsonArray(String text) throws JsonFormatException {
    try {
      fill(new JSONArray(text));
    } catch (JSONException e) {
      throw new JsonFormatException(e);
    }
  }

  JsonArray(JSONArray array) {
    fill(array);
  }

  private void fill(JSONArray array) {
    for (int i = 0; i < array.length(); i++) {
      elements.add(JsonObject.wrap(array.get(i)));
    }
  }

  public Object get(int index) throws JsonFormatException {
    if (index < 0 || index >= elements.size()) {
      // An index out of range throws the checked exception instead of IndexOutOfBoundsException.
      throw new JsonFormatException("JSONArray[" + index + "] not found.");
    }
    return elements.get(index);
  }

  public JsonArray add(Object value) {
    elements.add(value);
    return this;
  }

  /** Returns the array as JSON text, nested levels indented by indentFactor, starting at indent. */
  public String toIndentedString(int indentFactor, int indent) {
    StringWriter w = new StringWriter();
    ((JSONArray) JsonObject.unwrap(this)).write(w, indentFactor, indent);
    return w.toString();
  }

  public String toString() {
    // An indent factor of 0 prints it on one line.
    return toIndentedString(0, 0);
  }
}
