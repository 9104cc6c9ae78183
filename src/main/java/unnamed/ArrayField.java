/*
 * Keeps an array node's list of elements, all copied from one prototype element, in step with its
 * logical length, a linked length field or a parallel array. This holds while the array is set up,
 * read from and written to a byte stream, edited, measured and set from JSON. The descriptor's
 * numeric type picks the sizing rule. Types 1 and 5 preallocate count slots and track the used
 * ones in length. Others size the list from a length field, a parallel array or the rest of the
 * input, or end it at the first element matching a termwhen script. finishSetup must run first to
 * build the prototype and size the children, then bindFieldListeners links the length field or
 * parallel array. Each edit records itself in a FieldAudience and reports through notifyChanged or
 * notifyRemoved, which skip listeners already in that audience before re-evaluating and notifying
 * the parent.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.NoSuchElementException;

public class ArrayField extends FieldGroup implements VariableLengthField {
  /**
   * Used element count for types 1 and 5, whose children hold count slots with those at or past
   * length spare; other types take their length from children.size().
   */
  private int length;
  /**
   * Prototype element: every new element is a copy of it, and findByPath searches its children
   * when nothing else matches.
   */
  private ArrayElement elementFactory;

  public final ArrayType getDescriptor() {
    return (ArrayType) (definition);
  }

  @Override
  public final void finishSetup()
      throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException,
      FormatException {
    // The prototype is parented and finished once here, so each copy newElement makes later starts
    // out fully set up.
    elementFactory = (ArrayElement) getDescriptor().element.createNode();
    elementFactory.setParent(this);
    elementFactory.finishSetup();

    ArrayType field = getDescriptor();
    String target = field.parallelTo;
    if (target != null) {
      DataNode other = getParent().findByPath(target, this);
      if (other == null) {
        throw new NoSuchElementException("No field found with id \"" + target + "\" "
                                         + "specified by the value of "
                                         + "attribute \"" + "parallelto\" "
                                         + "on element type \"" + "array" + "\".");
      }
      if (!(other instanceof ArrayField)) {
        throw new UnsupportedOperationException("Field with id \"" + target + "\", "
                                                + "specified by the value of "
                                                + "attribute \"" + "parallelto\" "
                                                + "on element type \"" + "array" + "\", "
                                                + "is not of type \"" + "array" + "\".");
      }
      ArrayField parallel = (ArrayField) other;

      // A parallel array must follow a non-parallel one, so chains of parallel arrays are refused.
      if (parallel.getDescriptor().parallelTo != null) {
        throw new UnsupportedOperationException("Field with id \"" + target + "\", "
                                                + "specified by the value of "
                                                + "attribute \"" + "parallelto\" "
                                                + "on element type \"" + "array" + "\", "
                                                + "is itself a parallel array.");
      }
    } else if (field.usesCountExpression()) {
      if (field.type == 1) {
        // The used length starts from the length field's text, capped at count; a field reading 15
        // with count 10 gives 10.
        this.length = Integer.parseInt(findLengthField().toString());
        if (this.length > field.count) {
          this.length = field.count;
        }
      }
    } else if (field.termWhen != null) {
      // The default element must itself satisfy termwhen, since write appends a default copy as
      // the terminator that read later drops.
      boolean canTerminate = ScriptRunner.evaluateTermWhenWithScope(this, newElement());
      if (!canTerminate) {
        throw new IllegalArgumentException("The default element of terminated array must match its 'termwhen' condition.");
      }
    }
    updateLength();

    super.finishOwnSetup();
  }

  private void fillElements(int requestedLength) {
    children = new ArrayList(requestedLength);
    for (int i = 0; i < requestedLength; i++) {
      ArrayElement f = newElement();
      f.setParent(this);
      children.add(f);
      f.setIndex(i);
    }
  }

  private void updateLength()
      throws FormatException {
    // "remainder" arrays take their length from the input
    if (getDescriptor().type == 3) {
      return;
    }

    // Starts from the present length, so a type none of the branches below matches keeps its
    // current size.
    int length = getCurrentLength();
    if (getDescriptor().type == 4) {
      ArrayField parallel = getParallelArray();
      if (parallel != null) {
        length = parallel.getCurrentLength();
      }
    } else if (getDescriptor().type == 1
               || getDescriptor().type == 5
               || getDescriptor().type == 0) {
      // Types 1, 5 and 0 always hold count children; for 1 and 5 the used part is kept apart in
      // length.
      length = ((ArrayType) (definition)).count;
    } else if (getDescriptor().usesCountExpression()) {
      DataNode field = findLengthField();
      if (field != null) {
        length = Integer.parseInt(field.toString());
      }
    }

    // Both limits are checked before any element is built, so a bad length field value never
    // allocates the list.
    if (length > 512000) {
      throw new FormatException("The array length may not exceed 512000 "
                                + "(requested length was " + length + ")");
    }

    if (length < 0) {
      throw new FormatException("The array length may not be negative "
                                + "(requested length was " + length + ").");
    }

    // fillElements throws away the existing elements and their values, so it runs only when the
    // size differs.
    if (length != children.size()) {
      fillElements(length);
    }
  }

  @Override
  public final int getCurrentLength() {
    int s = length;
    if (getDescriptor().type != 1
        && getDescriptor().type != 5) {
      s = children.size();
    }
    return s;
  }

  @Override
  public final void bindFieldListeners() {
    if (getDescriptor().usesCountExpression()) {
      new LengthFieldUpdater(this);
    } else if (getDescriptor().type == 4) {
      ArrayField a = getParallelArray();
      new TreeLinker(a, this);
      new TreeLinker(this, a);
    }
    super.bindFieldListeners();
  }

  @Override
  public final DataNode findLengthField() {
    return getParent()
        .findByPath(getDescriptor().lengthField, this);
  }

  public final ArrayField getParallelArray() {
    DataNode t = null;
    t = getParent().findByPath(getDescriptor().parallelTo, this);
    if (!(t instanceof ArrayField)) {
      t = null;
    }

    return (ArrayField) t;
  }

  private void appendElement(ArrayElement element) {
    children.add(element);
    element.setParent(this);
    element.setIndex(children.size() - 1);

    FileDocument doc = getDocument();
    // While the document is parsing, the element is only attached and indexed; binding listeners
    // and refreshing are left out.
    if (doc != null && !doc.isParsing()) {
      element.bindFieldListeners();
      element.revalidate();
      element.refresh();
    }
  }

  public final boolean insertElement(ArrayElement element, int index, FieldAudience aud) {
    boolean succ = false;
    aud.addToAudience(this);

    switch (getDescriptor().type) {
      case 1:
      case 5:
        // A preallocated array accepts an insert only when a spare slot exists and index lies
        // inside the slots; an index past the first spare slot fails.
        if (index >= 0 && index < children.size() && children.size() != getCurrentLength()) {
          // At the first spare slot the new element just takes its place.
          if (index == getCurrentLength()) {
            children.set(index, element);
            element.setParent(this);
            element.setIndex(index);
            this.length++;
            succ = true;
          } else if (index < getCurrentLength()) {
            ArrayElement temp = null;
            element.setParent(this);
            // Shifts the tail right by one, dropping the last spare slot; with [A,B,C,s0,s1],
            // length 3, inserting X at 1 gives [A,X,B,C,s0] and length 4.
            for (int i = index; i < children.size(); i++) {
              temp = (ArrayElement) children.get(i);
              children.set(i, element);
              element.setIndex(i);
              element = temp;
            }
            // The shift loop reassigned element, so it is reloaded to point at the inserted one
            // for the steps after the switch.
            element = (ArrayElement) children.get(index);

            this.length++;
            succ = true;
          }
        }
        break;
      case 2:
      case 3:
      case 6:
        if (index < 0 || index > children.size()) {
          break;
        }
        children.add(index, element);
        element.setParent(this);
        for (int i = index; i < children.size(); i++) {
          ((ArrayElement) children.get(i)).setIndex(i);
        }
        succ = true;
        break;
      case 4:
        // A parallel array grows only with its partner: allowed when the request came from the
        // partner, the partner already took part, or the partner can grow too.
        boolean canAdd = (aud.getField() == getParallelArray())
                             || aud.isInAudience(getParallelArray())
                             || getParallelArray().canGrow(aud);

        if (canAdd) {
          children.add(index, element);
          element.setParent(this);
          for (int i = index; i < children.size(); i++) {
            ((ArrayElement) children.get(i)).setIndex(i);
          }
          succ = true;
        }
        break;
    }

    if (succ) {
      notifyChanged(index, aud);
      element.revalidate();
      element.updateLabel();

      if (element.loadState == 2) {
        element.refresh();
      }
    }
    return succ;
  }

  public final ArrayElement addElement(int index, FieldAudience aud) {
    ArrayElement result = newElement();
    boolean succ = insertElement(result, index, aud);
    if (!succ) {
      result = null;
    } else {
      FileDocument doc = getDocument();
      // insertElement binds no listeners itself, so the new element is bound and refreshed here
      // unless the document is parsing.
      if (doc != null && !doc.isParsing()) {
        result.bindFieldListeners();
        result.revalidate();
        result.refresh();
      }
    }

    return result;
  }

  private boolean canGrow(FieldAudience aud) {
    aud.addToAudience(this);
    boolean can = true;

    // Types 2 and 1 may not outgrow their length field's range; with a numeric length field whose
    // upper bound is 255, a 255-element array cannot grow.
    if (getDescriptor().type == 2
        || getDescriptor().type == 1) {
      DataNode field = findLengthField();
      if (field instanceof BigIntegerField) {
        BigInteger max = UnsignedLongType.toBigInteger(getCurrentLength());
        BigInteger current = (BigInteger) ((BigIntegerField) field).getUpperBound();

        can = max.compareTo(current) < 0;
      } else if (field instanceof NumberElement) {
        NumberElement f = (NumberElement) field;
        long max = f.getUpperBound().longValue();
        can = (getCurrentLength() < max);
      }
    }

    if (can) {
      if (getDescriptor().type == 4) {
        DataNode src = aud.getField();
        // Each array adds itself to the audience first, so the partner's check sees this one and
        // the two never call each other endlessly.
        if (src != getParallelArray() && !aud.isInAudience(getParallelArray())) {
          can = getParallelArray().canGrow(aud);
        }
      } else if (getDescriptor().type == 1
                 || getDescriptor().type == 5) {
        // Growth needs a spare slot, that is length below children.size().
        can = (length != children.size());
      } else if (getDescriptor().type == 0) {
        can = false;
      }
    }

    if (getCurrentLength() == Integer.MAX_VALUE) {
      can = false;
    }

    return can;
  }

  public final ArrayElement appendNew(FieldAudience aud) {
    aud.addToAudience(this);
    ArrayElement result = null;
    int index = 0;
    int type = getDescriptor().type;

    if (canGrow(aud)) {
      if (type == 1
          || type == 5) {
        // Reuses the first spare slot instead of building an element; its dependents are cleared,
        // and index takes the old length before length grows.
        result = (ArrayElement) getChild(length);
        result.dependents = null;
        index = length++;
      } else {
        result = newElement();
        appendElement(result);
        index = children.size() - 1;
      }

      notifyChanged(index, aud);
      result.revalidate();

      if (type == 1
          || type == 5) {
        // A reused slot is refreshed here; appendElement has already refreshed a newly built
        // element outside parsing.
        result.refresh();
      }

      if (result.expanded) {
        this.setExpanded(true);
      }
    }
    return result;
  }

  public final boolean removeElement(int index, FieldAudience aud) {
    boolean succ = false;
    aud.addToAudience(this);
    int type = getDescriptor().type;

    if (type != 0 && index >= 0 && index < children.size()) {
      if (type == 1
          || type == 5) {
        // Only used elements can be removed; spare slots are refused.
        if (index >= getCurrentLength()) {
          return false;
        }
      }

      ArrayElement to_remove = (ArrayElement) children.remove(index);

      if (type == 1
          || type == 5) {
        // A fresh copy is appended so the slot count stays at count; [A,B,C,s0,s1] with length 3
        // loses B to give [A,C,s0,s1,new] and length 2.
        length--;
        appendElement(newElement());
      }

      // Removal shifts everything after index, so every index is rewritten.
      for (int i = 0; i < children.size(); i++) {
        ((ArrayElement) children.get(i)).setIndex(i);
      }

      notifyRemoved(index, aud);
      to_remove.refresh();
      to_remove.dependents = null;
      to_remove.setParent(null);
      succ = true;
    }
    return succ;
  }

  private ArrayElement newElement() {
    return (ArrayElement) elementFactory.copy();
  }

  @Override
  public final DataNode copy() {
    ArrayField a = (ArrayField) super.copy();
    // The copy gets its own prototype instead of sharing this one.
    a.elementFactory = newElement();
    return a;
  }

  @Override
  public final int getByteCount() {
    // Type 5 counts elements up to the first one matching termwhen and replaces that one and
    // everything after it with fresh copies, keeping the slot count.
    if (getDescriptor().type == 5) {
      int newlen = 0;
      int termIndex = 0;
      for (int i = 0; i < children.size(); i++) {
        ArrayElement o = (ArrayElement) children.get(i);
        boolean term = ScriptRunner.evaluateTermWhen(this, o);
        if (!term) {
          newlen++;
        } else {
          int oldlen = children.size();
          termIndex = i;
          while (i < children.size()) {
            children.remove(i);
          }
          while (children.size() < oldlen) {
            ArrayElement f = newElement();
            f.setParent(this);
            f.setIndex(children.size());
            children.add(f);
          }
          break;
        }
      }

      // Sends one removal event per lost element, all at termIndex; length 4 with a terminator at
      // 2 gives length 2 and two events at index 2.
      if (newlen != length) {
        int difference = length - newlen;
        length = newlen;

        while (difference > 0) {
          notifyRemoved(termIndex, new FieldAudience(this));
          difference--;
        }
      }
    } else if (getDescriptor().type == 6) {
      // Type 6 drops the first element matching termwhen and all after it, sending one removal
      // event per dropped element.
      for (int i = 0; i < children.size(); i++) {
        ArrayElement o = (ArrayElement) children.get(i);
        boolean term = ScriptRunner.evaluateTermWhen(this, o);
        if (term) {
          int difference = 0;
          while (i < children.size()) {
            children.remove(i);
            difference++;
          }

          while (difference > 0) {
            notifyRemoved(i, new FieldAudience(this));
            difference--;
          }
          break;
        }
      }
    }
    // The trimming above changes children before the superclass measures them.
    return super.getByteCount();
  }

  @Override
  public final int write(DataOutputStream out) throws IOException {
    int s = super.write(out);
    if (getDescriptor().type == 6) {
      // Adds a default copy after the elements as the terminator; the returned count includes its
      // bytes.
      s += newElement().write(out);
    }
    return s;
  }

  @Override
  public final int read(DataInputStream in) throws IOException {
    int s = 0;

    if (getDescriptor().type == 3) {
      children = new ArrayList();
      ArrayElement element = newElement();
      boolean term = false;

      try {
        // Reads until input runs out or an element reads zero bytes; that empty element is
        // detached and discarded.
        while (in.available() != 0 && !term) {
          element.setParent(this);
          element.setIndex(children.size());

          int r = element.read(in);
          if (r != 0) {
            appendElement(element);
            propagate(new FieldAudience(this));
            s += r;
            element = newElement();
          } else {
            element.setParent(null);
            term = true;
          }
        }
      } catch (IOException e) {
        WarningDialog sink = getMessageSink();
        if (sink != null) {
          sink.showWarning("Warning: An unexpected end-of-file (EOF) was encountered while reading array\nwith length=\"remainder\". The file may not be of the right format and saving it\nmay result in data loss.");
        }
      }
    } else if (getDescriptor().type == 6) {
      children = new ArrayList();
      if (in.available() != 0) {
        boolean term = false;
        do {
          ArrayElement element = newElement();
          element.setParent(this);
          s += element.read(in);
          appendElement(element);
          // The element is attached and propagated before termwhen is evaluated, so the script
          // sees it in place.
          propagate(new FieldAudience(this));

          term = ScriptRunner.evaluateTermWhen(this, element);
          if (term) {
            // The terminator is dropped; input that ends without one leaves every element read.
            children.remove(element);
          }
        } while (in.available() != 0 && !term);
      }
    } else {
      // Children are sized before super.read fills them, then the used length is recomputed from
      // the values just read.
      updateLength();
      s = super.read(in);
      updateLengthFromValue();
    }

    propagate(new FieldAudience(this));
    return s;
  }

  private void updateLengthFromValue() {
    if (getDescriptor().type == 1) {
      DataNode field = findLengthField();

      if (field != null) {
        length = Integer.parseInt(field.toString());
        if (length > getDescriptor().count) {
          length = getDescriptor().count;
        }
      }
    } else if (getDescriptor().type == 5) {
      // Type 5 length counts elements before the first termwhen match; if none matches, it equals
      // children.size().
      length = 0;
      for (int i = 0; i < children.size(); i++) {
        ArrayElement element = (ArrayElement) children.get(i);
        boolean term = ScriptRunner.evaluateTermWhen(this, element);
        if (term) {
          break;
        }
        length++;
      }
    }
  }

  @Override
  public final DataNode findByPath(String path, DataNode ignore) {
    DataNode m = super.findByPath(path, ignore);

    if (m == null && path != null) {
      // Falls back to the prototype's direct children, matched by exact id, so a path can resolve
      // even when no element exists.
      for (int i = 0; i < elementFactory.getChildCount(); ++i) {
        DataNode child = elementFactory.getChild(i);
        if (path.equals(child.getId())) {
          return child;
        }
      }
    }

    return m;
  }

  @Override
  public final EditorPanel createEditor(DocumentFrame base) {
    // A vertical display type gives a GroupEditor with 0, horizontal with 1, and any other value a
    // list editor.
    if ("vertical".equals(getDisplayType())) return new GroupEditor(base, this, 0);
    if ("horizontal".equals(getDisplayType())) return new GroupEditor(base, this, 1);
    return new ListEditorPanel(base, this);
  }

  private void notifyChanged(int index, FieldAudience aud) {
    if (listeners != null) {
      ElementUpdateEvent c = null;

      DataNode source = (aud == null) ? null : aud.getField();
      c = new ElementUpdateEvent(this, aud, 0, index);

      for (int i = 0; i < listeners.size(); i++) {
        if ((listeners.get(i) instanceof TreeLinker)
            && source == ((TreeLinker) listeners.get(i)).dest) {
          continue;
        }

        if (!c.isInAudience(listeners.get(i))) {
          ((DataListener) listeners.get(i)).onEvent(c);
        }
      }
    }

    FileDocument doc = getDocument();
    // Runs even when there are no listeners, so parents learn of every change.
    evaluate(doc, aud);
    notifyParent(doc, aud);
  }

  private void notifyRemoved(int index, FieldAudience aud) {
    if (listeners != null) {
      ElementUpdateEvent c = null;

      DataNode source = (aud == null) ? null : aud.getField();
      // Same delivery as notifyChanged, with event kind 1 for a removal.
      c = new ElementUpdateEvent(this, aud, 1, index);

      for (int i = 0; i < listeners.size(); i++) {
        if ((listeners.get(i) instanceof TreeLinker)
            && source == ((TreeLinker) listeners.get(i)).dest) {
          continue;
        }

        if (!c.isInAudience(listeners.get(i))) {
          ((DataListener) listeners.get(i)).onEvent(c);
        }
      }
    }

    FileDocument doc = getDocument();
    evaluate(doc, aud);
    notifyParent(doc, aud);
  }

  @Override
  public String toString() {
    String name = super.getName();
    return name != null ? name : "anon field array";
  }

  @Override
  public final void setJsonValue(String json, FieldAudience aud)
      throws JsonFormatException {
    aud.addToAudience(this);
    JsonArray array = new JsonArray(json);

    // A fixed-size array accepts JSON only when its element count equals children.size(), so a
    // preallocated array also accepts one entry per slot.
    if (array.elements.size() != getCurrentLength()) {
      if (!((ArrayType) (definition)).isVariableLength()) {
        if (array.elements.size() != children.size()) {
          throw new JsonFormatException("JSON for array has " + array.elements.size() + " elements, " + "but the array is of fixed size and requires exactly " + children.size() + " elements.");
        }
      } else {
        // A variable-length array is rebuilt to the JSON size, and each new element is bound and
        // announced before values are set.
        fillElements(array.elements.size());

        for (int i = 0; i < children.size(); i++) {
          ArrayElement element = (ArrayElement) children.get(i);
          element.bindFieldListeners();

          notifyChanged(i, new FieldAudience(this));
        }
      }
    }

    super.setJsonValue(json, aud);

    // Recomputes the used length for types 1 and 5 from the values just set.
    updateLengthFromValue();
  }

  @Override
  public final boolean isVariableLength() {
    // Only arrays sized by a count expression report variable length here.
    return getDescriptor().usesCountExpression();
  }
}
