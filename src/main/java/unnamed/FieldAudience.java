package unnamed;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A field together with the list of objects in its audience.
 */
public class FieldAudience {

  private DataNode field;
  /**
   * When built from a list, this is the caller's list itself, so later changes to either affect
   * both.
   */
  protected List audience;
  
  /**
   * Create an audience for the specified field which contains only the field itself.
   */
  public FieldAudience(DataNode field) {
    // The field is its own first audience member.
    this(field, field);
  }
  
  /**
   * Create a new audience for the specified field. 
   * It will initially contain only the given component. 
   * @param field Field that is being listened to for this audience.
   * @param component Object in the audience listening to the field.
   */
  public FieldAudience(DataNode field, Object component) {
    super();
    if (field == null) {
      throw new NullPointerException("field can't be null");
    }
    this.field = field;
    if (component == null) {
      throw new NullPointerException("originator can't be null");
    }
    this.audience = new LinkedList();
    this.audience.add(component);
  }
  
  /**
   * Create an audience for the specified field.
   * @param field Field that is being listened to for this audience.
   * @param startingAudience Objects in the audience listening to the field.
   */
  public FieldAudience(DataNode field, List startingAudience) {
    super();
    if (field == null) {
      throw new NullPointerException("field can't be null");
    }
    this.field = field;
    if (startingAudience == null) {
      throw new NullPointerException("startingAudience can't be null");
    }
    this.audience = startingAudience;
    // The field is added to the list only if it is not already in it, so it appears in the
    // audience at least once.
    if (!audience.contains(field)) {
      audience.add(field);
    }
  }
  
  /**
   * Get the field which this audience group is listening to.
   */
  public final DataNode getField() {
    return field;
  }

  /**
   * Get a copy of the list of objects in the audience.
   * @return List copy of the audience
   */
  public final List getAudienceCopy() {
    //Make a copy of the items in the audience list
    List result = new LinkedList();
    for (Iterator iterator = audience.iterator(); iterator.hasNext(); ) {
      result.add(iterator.next());
    }
    return result;
  }
  
  /**
   * Determine whether this field audience contains the given object in its audience.
   * @return true if the object is part of the audience.
   */
  public final boolean isInAudience(Object thing) {
    return audience.contains(thing);
  }
  
  /**
   * Add a new Object to this audience.
   */
  public final void addToAudience(Object thing) {
    audience.add(thing);
  }
  
  @Override
  public String toString() {
    // field is never null, since each constructor rejects it.
    return super.toString() + " for Field of type " + field.getTypeName();
  }
}
