/*
 * Abstract description of one field in a file definition, holding display settings and formulas;
 * concrete subclasses supply the type name, the implementation class and the sizes. createNode
 * uses reflection to call the public no-argument constructor of getImplClass, then binds the new
 * DataNode back to this definition. Fields form a tree through parent: getContainer climbs to the
 * nearest GroupType, and getContext is passed up through the parents. Option items are accepted
 * only while the style is "list" or "combo", so setStyle must be called before addItem.
 */
package unnamed;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

public abstract class BaseField implements Serializable {
   public BaseField parent;
   public String caption = null;
   public String alias = null;
   public boolean enabled = true;
   public boolean hidden = false;
   public String initialValue;
   public String formatAttribute;
   public Formula existsIf;
   public Formula onUpdate;
   protected String style = "normal";
   private ArrayList items;
   public int index = -1;

   public abstract String getTypeName();

   public abstract Class getImplClass();

   public abstract int getStorageSize();

   public abstract int getDataSize();

   public void parseBounds() {
   }

   public DataNode createNode() throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, FormatException {
      Constructor constructor = this.getImplClass().getConstructor();
      DataNode node = (DataNode)constructor.newInstance();
      node.setDefinition(this);
      return node;
   }

   public BaseField copy() {
      try {
         // Returns a fresh default instance of the same runtime class; this method copies none of
         // this object's field values, and it returns null if construction fails.
         return (BaseField)this.getClass().newInstance();
      } catch (Exception e) {
         return null;
      }
   }

   public final void addItem(ListOption item) {
      if(item != null && (this.style.equals("list") || this.style.equals("combo"))) {
         if(this.items == null) {
            this.items = new ArrayList();
         }

         // An item with empty or null text is still kept, and its text is changed in place to a
         // single space.
         if(item.text != null && item.text.length() != 0) {
            this.items.add(item);
         } else {
            item.text = " ";
            this.items.add(item);
         }
      }

   }

   public final ListOption[] getItems() {
      // Builds a new array on each call, and returns null rather than an empty array when no item
      // was ever accepted.
      return this.items == null?null:(ListOption[])this.items.toArray(new ListOption[0]);
   }

   public BaseField getParent() {
      return this.parent;
   }

   public final GroupType getContainer() {
      if(this.parent == null) {
         return null;
      } else {
         return this.parent instanceof GroupType?(GroupType)this.parent:this.parent.getContainer();
      }
   }

   public FileDefinition getContext() {
      // A field whose parent is null throws NullPointerException here unless a subclass overrides
      // this method.
      return this.getParent().getContext();
   }

   public String getStyle() {
      return this.style;
   }

   public void setStyle(String style) {
      // The comparison is case-sensitive, and any other value, including null, falls back to
      // "normal".
      if("list".equals(style)) {
         this.style = "list";
      } else if("combo".equals(style)) {
         this.style = "combo";
      } else {
         this.style = "normal";
      }
   }

   public void setFormatAttribute(String formatAttribute) {
      this.formatAttribute = formatAttribute;
   }

   public void setInitialValue(String value) {
      this.initialValue = value;
   }

   public final boolean isCalculated() {
      return "calculated".equals(this.formatAttribute);
   }
}
