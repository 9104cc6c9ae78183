package unnamed;

import java.io.Serializable;

/**
 * One entry of a "list" or "combo" field, read from an option tag.
 */
public final class ListOption implements Serializable {
   public String value;
   public String text;
   public boolean hidden = false;
   public boolean selectable = true;

   public String toString() {
      // The list shows text; value is what IntField checks against its range.
      return this.text;
   }
}
