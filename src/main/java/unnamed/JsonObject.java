package unnamed;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object; the parsing and printing is done by org.json. Library errors are reported as
 * the checked JsonFormatException.
 */
public final class JsonObject {
  /**
   * Read directly by unwrap.
   */
  final JSONObject json;

  public JsonObject() {
    json = new JSONObject();
  }

  public JsonObject(String text) throws JsonFormatException {
    try {
      json = new JSONObject(text);
    } catch (JSONException e) {
      throw new JsonFormatException(e);
    }
  }

  JsonObject(JSONObject json) {
    // Keeps the given JSONObject, not a copy; changes made through either are seen by both.
    this.json = json;
  }

  public Object get(String key) throws JsonFormatException {
    try {
      // A missing key throws JsonFormatException; nested objects and arrays come back wrapped.
      return wrap(json.get(key));
    } catch (JSONException e) {
      throw new JsonFormatException(e);
    }
  }

  public String getString(String key) throws JsonFormatException {
    try {
      return json.getString(key);
    } catch (JSONException e) {
      throw new JsonFormatException(e);
    }
  }

  public int getInt(String key) throws JsonFormatException {
    try {
      return json.getInt(key);
    } catch (JSONException e) {
      throw new JsonFormatException(e);
    }
  }

  public boolean hasKey(String key) {
    return json.has(key);
  }

  public JsonObject put(String key, Object value) {
    // A JsonObject value is stored by reference and a JsonArray as a new copy, so later changes to
    // that array are not seen here.
    json.put(key, unwrap(value));
    return this;
  }

  public String toString() {
    return json.toString();
  }

  /** Returns the string as a quoted JSON string literal. */
  public static String quote(String s) {
    return JSONObject.quote(s);
  }

  /** Returns the number as JSON text; a number that is not finite throws. */
  public static String quote(Number n) throws JsonFormatException {
    try {
      return JSONObject.numberToString(n);
    } catch (JSONException e) {
      throw new JsonFormatException(e);
    }
  }

  /** Returns the number as JSON text, or "null" where it is not finite. */
  public static String formatNumber(double d) {
    return JSONObject.doubleToString(d);
  }

  /**
   * Other values, strings and numbers among them, pass through unchanged.
   */
  static Object wrap(Object o) {
    if (o instanceof JSONObject) {
      return new JsonObject((JSONObject) o);
    }
    if (o instanceof JSONArray) {
      return new JsonArray((JSONArray) o);
    }
    return o;
  }

  static Object unwrap(Object o) {
    if (o instanceof JsonObject) {
      return ((JsonObject) o).json;
    }
    if (o instanceof JsonArray) {
      // Copied element by element, with nested values unwrapped too.
      JSONArray a = new JSONArray();
      for (Iterator i = ((JsonArray) o).elements.iterator(); i.hasNext();) {
        a.put(unwrap(i.next()));
      }
      return a;
    }
    return o;
  }
}
