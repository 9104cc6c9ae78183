package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.mozilla.javascript.Scriptable;

/**
 * A field that holds an ordered list of child fields. Reading, writing,
 * validation, setup and refresh are passed on to the children in order, and
 * the children are shown together as one item in the form.
 */
public class FieldGroup extends BaseFormField {

    /**
     * The list of DataNode instances nested inside this group, in order.
     */
    protected ArrayList children = new ArrayList();

    private FileDocument cachedRoot;

    /**
     * True if the group is currently expanded and false otherwise.
     */
    boolean expanded;

    /**
     * The text value of a group is not used; this only adds the group to the audience.
     */
    @Override
    public final void setValue(String value, FieldAudience audience) {
        audience.addToAudience(this);
    }

    /**
     * Any text value is accepted for a group.
     */
    @Override
    public final boolean validate(String value) {
        return true;
    }

    /**
     * Sets the script scope of this group. When the scope is cleared, the scope of
     * every child is cleared as well.
     *
     * @param scope the new scope, or null
     */
    @Override
    public final void setScope(Scriptable scope) {
        // Scope changes are only acted on when the new scope differs, so repeated calls with the
        // same scope never reach the children. Children are cleared only when the scope becomes
        // null; setting a non-null scope leaves each child's own scope unchanged.
        if (this.scope != scope) {
            super.setScope(scope);
            if (scope == null) {
                for (int i = 0; i < children.size(); i++) {
                    DataNode o = (DataNode) children.get(i);
                    o.setScope(null);
                }
            }
        }
    }

    /**
     * Returns the index of the given child, or -1 if it is not a child of this group.
     */
    public final int indexOfChild(DataNode o) {
        return children.indexOf(o);
    }

    /**
     * Returns the child at the given index.
     */
    public final DataNode getChild(int i) {
        return (DataNode) children.get(i);
    }

    /**
     * Appends the specified sub-field to this field group's list of children.
     *
     * @param o the field to append
     */
    public final void addChild(DataNode o) {
        children.add(o);
        // The parent link must be set after adding, so that the child's getDocument and getParent
        // calls resolve through this group.
        o.setParent(this);
    }

    /**
     * Returns a copy of this group with copies of all of its children.
     */
    @Override
    public DataNode copy() {
        FieldGroup copy = null;
        try {
            // super.clone() copies fields shallowly, so the children list would be shared with the
            // original; a fresh list is built and each child is deep-copied and re-parented to the
            // copy.
            copy = (FieldGroup) super.clone();
            // The copy looks its document up afresh once it is attached.
            copy.cachedRoot = null;
            copy.children = new ArrayList();
            for (int i = 0; i < children.size(); i++) {
                DataNode child = ((DataNode) children.get(i)).copy();
                copy.children.add(child);
                child.setParent(copy);
            }
        } catch (CloneNotSupportedException e) {
        }
        // If cloning is not supported this returns null, so callers get null rather than an
        // exception.
        return copy;
    }

    /**
     * Creates the fields of the template's definition and inserts them into this
     * group right after the template, which must already be a child of this group.
     *
     * @param template the template whose fields are to be created
     *
     * @throws ClassNotFoundException the implementing class for a generated field
     * type was not found in the classloader's namespace
     * @throws IllegalAccessException an internal class or a access controlled member
     * was not accessible from this class
     * @throws InstantiationException an internal instantiator call was invoked on a
     * java type that could not be instantiated
     */
    public final void insertTemplate(TypeRefNode template) throws ClassNotFoundException,
            IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException, FormatException {
        // find the index of the template in this group
        int at = children.indexOf(template);

        // A template that is not a child of this group is ignored, because the insertion point
        // cannot be found.
        if (at < 0)
            return;

        FileDocument doc = getDocument();

        // get the template field list to instantiate
        FileDefinition def = doc.getFileDefinition();
        // When the definition has no entry for the template's id, nothing is inserted and the
        // group is left as it was.
        TypeDescriptor x = def.getChild(template.getId());

        if (x != null) {
            // now instantiate and insert each node one at a time after at
            boolean fullMount = false;
            for (int i = 0; i < x.childCount(); i++) {
                // generate the new node from its descriptor
                DataNode o = ((BaseField) x.children.get(i)).createNode();

                // record it with the template
                if (template.items == null) {
                    template.items = new ArrayList();
                }
                template.items.add(o);

                // add it to this group after the target index
                children.add(at + i + 1, o);
                o.setParent(this);

                // set up the new field; listeners, validation and refresh
                // only happen when the document is not being parsed
                o.finishSetup();
                // While the document is being parsed, listeners, validation and refresh are
                // skipped; finishSetup alone still runs. With a null document, which happens when
                // this group has no parent, the same steps are skipped.
                if (doc != null && !doc.isParsing()) {
                    o.bindFieldListeners();

                    o.revalidate();
                    o.refresh();

                    // if this group is not expanded and the new field has an existsif
                    // or is an expanded group, expand this group
                    if (!expanded && !fullMount) {
                        if (o.getExistsIf() != null) {
                            fullMount = true;
                        } else if (o instanceof FieldGroup) {
                            fullMount = ((FieldGroup) o).expanded;
                        }
                    }
                }
            }

            if (fullMount) {
                setExpanded(true);
            }
        }
    }

    /**
     * Removes a list of fields from this group, refreshes them and detaches them
     * from this group.
     *
     * @param x the list of fields to remove
     */
    public final void removeAll(List x) {
        // remove each node one at a time
        for (Iterator iter = x.iterator(); iter.hasNext();) {
            DataNode o = (DataNode) iter.next();
            // List.remove uses equals and removes only the first match; a field that is not a
            // child is still refreshed and has its parent cleared.
            children.remove(o);
            o.refresh();
            o.setParent(null);
        }
    }

    /**
     * Returns true if the specified field is a valid child of this group or of any
     * group nested in it.
     *
     * @param f the field
     */
    public final boolean containsChild(DataNode f) {
        for (int i = 0; i < children.size(); i++) {
            DataNode o = (DataNode) children.get(i);
            // A matching field that is currently invalid does not count as contained, but the
            // search continues into nested groups.
            if (o == f && o.isValid())
                return true;

            // search nested groups
            if (o instanceof FieldGroup) {
                FieldGroup group = (FieldGroup) o;
                if (group.containsChild(f))
                    return true;
            }
        }
        return false;
    }

    /**
     * Returns the field document that this field group is mounted to.
     *
     * @return the document containing this field group
     */
    @Override
    public FileDocument getDocument() {
        if (parent != null) {
            // The document is cached on first lookup while a parent exists. The cache is not
            // cleared when the parent changes, so a reparented group keeps returning its old
            // document.
            if (cachedRoot != null)
                return cachedRoot;
            return cachedRoot = parent.getDocument();
        }
        return null;
    }

    /**
     * Returns the number of child elements of this FieldGroup.
     */
    public final int getChildCount() {
        return children.size();
    }

    /**
     * Reads the valid, non-calculated children of this group from the source stream,
     * then propagates the change.
     *
     * @param data the source file data
     */
    @Override
    public int read(DataInputStream data) throws IOException {
        int count = 0;

        for (int i = 0; i < children.size(); i++) {
            DataNode o = (DataNode) children.get(i);

            // make sure the field's validity is current
            o.revalidate();

            // read in all valid, non-calculated elements in order
            if (o.isValid() && !o.isCalculated()) {
                count += o.read(data);
            }
        }

        // propagate the update onwards
        propagate(new FieldAudience(this));

        return count;
    }

    /**
     * Writes the valid, non-calculated children of this group to the specified
     * output stream.
     *
     * @param out the output stream
     */
    @Override
    public int write(DataOutputStream out) throws IOException {
        int count = 0;

        // Same filter and order as read, so the number and order of fields written equals what
        // read consumes.
        for (int i = 0; i < children.size(); i++) {
            DataNode o = (DataNode) children.get(i);

            // make sure the field's validity is current
            o.revalidate();

            // write all valid, non-calculated elements in order
            if (o.isValid() && !o.isCalculated()) {
                count += o.write(out);
            }
        }
        return count;
    }

    /**
     * Returns the sum of getByteCount() over the valid, non-calculated children of
     * this group.
     */
    @Override
    public int getByteCount() {
        int count = 0;

        for (int i = 0; i < children.size(); i++) {
            DataNode o = (DataNode) children.get(i);

            // make sure the field's validity is current
            o.revalidate();

            if (o.isValid() && !o.isCalculated()) {
                count += o.getByteCount();
            }
        }
        return count;
    }

    /**
     * Revalidates this group and, if it is valid, all of its children.
     *
     * @return true if this group and all its children are valid
     */
    @Override
    public final boolean revalidate() {
        boolean valid = super.revalidate();
        // This checks the field set by super.revalidate, not the local result. Children of an
        // invalid group are not revalidated. The && short-circuits, so after the first invalid
        // child the remaining children are not revalidated.
        if (this.valid) {
            for (int i = 0; i < children.size(); i++) {
                DataNode o = (DataNode) children.get(i);
                valid = valid && o.revalidate();
            }
        }
        return valid;
    }

    /**
     * Sets whether this group is expanded. Expanding a group also expands its
     * parents.
     *
     * @param expanded true indicates that this field group is to be shown, and false that it
     * is not to be shown.
     */
    public final void setExpanded(boolean expanded) {
        this.expanded = expanded;
        FieldGroup p;

        // expand all containers if they are not yet expanded
        if (expanded && (p = getParent()) != null && !p.expanded) {
            p.setExpanded(true);
        }
    }

    /**
     * Validates the children of this group. If o is null, this group itself and all
     * its children are validated. Otherwise only the children after o are validated,
     * and the validation then continues in the parent after this group.
     *
     * @param o the field after which validation starts, or null for the whole group
     */
    public final boolean validateAfter(DataNode o) {
        boolean valid = true;

        // true when the whole group is validated, in which case the parent is not visited
        boolean whole = false;

        if (o == null) {
            valid = super.revalidate();
            whole = true;
        }
        // Children are validated only when the group is expanded; a collapsed group validates only
        // itself.
        if (this.valid) {
            if (this.expanded) {
                for (int i = 0; i < children.size(); i++) {
                    DataNode x = (DataNode) children.get(i);

                    // skip everything up to and including o
                    if (o != null) {
                        // Children up to and including o are skipped; validation resumes with the
                        // child after o.
                        if (x == o)
                            o = null;
                    } else if (x instanceof FieldGroup) {
                        valid = valid && ((FieldGroup) x).validateAfter(null);
                    } else {
                        valid = valid && x.revalidate();
                    }
                }
            }
            // The parent resumes after this group, so with a partial start validation runs forward
            // through every enclosing level. Its result replaces this group's result.
            if (!whole && getParent() != null)
                return getParent().validateAfter(this);
        }
        return valid;
    }

    /**
     * Finishes the setup of all children, then of this group.
     */
    @Override
    public void finishSetup() throws ClassNotFoundException,
            IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException, FormatException {
        for (int i = 0; i < children.size(); i++) {
            DataNode o = (DataNode) children.get(i);
            o.finishSetup();
        }

        super.finishSetup();
    }

    /**
     * Finishes the setup of this group only, without its children.
     */
    protected final void finishOwnSetup() throws ClassNotFoundException,
            IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException, FormatException {
        super.finishSetup();
    }

    /**
     * Binds the listeners of all children, then of this group.
     */
    @Override
    public void bindFieldListeners() {
        for (int i = 0; i < children.size(); i++) {
            DataNode o = (DataNode) children.get(i);
            o.bindFieldListeners();
        }

        super.bindFieldListeners();
    }

    /**
     * Unbinds the listeners of all children, then of this group.
     */
    @Override
    public final void unbindFieldListeners() {
        for (int i = 0; i < children.size(); i++) {
            DataNode o = (DataNode) children.get(i);
            o.unbindFieldListeners();
        }

        super.unbindFieldListeners();
    }

    /**
     * Refreshes this group, then all of its valid children.
     */
    @Override
    public final void refresh() {
        super.refresh();

        // update all valid fields too
        for (int i = 0; i < children.size(); i++) {
            DataNode o = (DataNode) children.get(i);
            if (o.isValid())
                o.refresh();
        }
    }

    /**
     * Notifies the list element listeners of this group that are not yet in the
     * audience of a value change, then passes the notification on to the parent.
     *
     * @param audience the listeners that have already been notified
     */
    public void notifyParents(FieldAudience audience) {
        FieldGroup parent = getParent();
        // Listeners already in the audience are skipped, which keeps one change from notifying the
        // same listener twice as it moves up the chain.
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); i++) {
                DataListener o = (DataListener) listeners.get(i);
                if (o instanceof ListElementListener) {
                    ListElementListener listener = (ListElementListener) o;
                    if (!audience.isInAudience(o)) {
                        listener.onValueChanged(audience);
                    }
                }
            }
        }

        if (parent != null) {
            parent.notifyParents(audience);
        }
    }

    /**
     * Tells the list element listeners of this group that are not in the audience
     * that a child became valid or invalid.
     */
    public final void notifyValidityChanged(FieldAudience audience) {
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); i++) {
                DataListener o = (DataListener) listeners.get(i);
                if (o instanceof ListElementListener) {
                    ListElementListener listener = (ListElementListener) o;
                    if (!audience.isInAudience(o)) {
                        listener.onChildValidityChanged();
                    }
                }
            }
        }
    }

    /**
     * Finds a nested field by its dot-delimited id path, searching only this group
     * and the groups below it.
     *
     * @param id the id path, with '.' separating the ids of nested groups
     * @param ignore the search stops when this child is reached
     * @return the field with the matching path, or null
     */
    private DataNode findChildByPath(String id, DataNode ignore) {
        if (id == null) {
            return null;
        }

        // split off the first path element
        String p = null;
        if (id.indexOf(".") != -1) {
            // For "a.b.c" the id becomes "a" and the remainder "b.c". The remainder is resolved
            // only inside the matching child group.
            p = id.substring(id.indexOf(".") + 1);
            id = id.substring(0, id.indexOf("."));
        }

        for (int i = 0; i < children.size(); i++) {
            DataNode o = (DataNode) children.get(i);
            if (id.equals(o.getId())) {
                if (p != null) {
                    if (o instanceof FieldGroup) {
                        FieldGroup group = (FieldGroup) o;
                        // The first child with a matching id decides the result. If it is not a
                        // group, or the rest of the path is not found in it, null is returned and
                        // no later sibling is tried.
                        return group.findChildByPath(p, null);
                    } else {
                        return null;
                    }
                }
                return o;
            }

            // The ignore check comes after the id test, so the ignore child itself can still
            // match. Only later siblings are excluded, giving lookups that see only fields
            // declared before the caller.
            if (ignore == o) {
                break;
            }
        }
        return null;
    }

    /**
     * Finds a field by its dot-delimited id path, first in this group and then in
     * the enclosing groups.
     *
     * @param path the dot-delimited path of the desired field
     * @param excl the search in this group stops when this child is reached
     * @return the first field having a matching path, or null
     */
    public DataNode findByPath(String path, DataNode excl) {
        if (path == null) {
            return null;
        }
        DataNode o = null;

        // search down the child list
        if ((o = findChildByPath(path, excl)) != null) {
            return o;
        }

        // continue in the parent, stopping there at this group
        FieldGroup group = getParent();
        if (group != null) {
            // The parent is searched only up to and including this group, so fields declared after
            // it are not seen.
            return group.findByPath(path, this);
        }
        return null;
    }

    /**
     * Finds the next valid, visible record validator that accepts the searcher,
     * going forward if dir is 0 and backward otherwise. When ignore is given, the
     * search starts after it and continues in the enclosing groups.
     */
    public final SearchableField findByFilter(TextSearcher s, int dir, DataNode ignore) {
        // a search started without a field to skip (from a parent group) does not
        // continue upwards
        boolean stopAtRoot = false;
        if (ignore == null) {
            stopAtRoot = true;
        }
        if (s == null) {
            return null;
        }

        ListIterator iter = null;
        if (dir == 0) {
            iter = children.listIterator();
        } else {
            int count = children.size();
            // The reversed iterator starts at the end, so hasNext and next walk the children
            // backwards.
            iter = new ReversedListIterator(children.listIterator(count));
        }
        while (iter.hasNext()) {
            DataNode o = (DataNode) iter.next();

            // skip everything up to and including ignore
            if (ignore != null) {
                if (o == ignore) {
                    ignore = null;
                }
                // Every child up to and including ignore is skipped, including ignore itself.
                continue;
            }
            if (!o.isValid() || o.isHidden()) {
                continue;
            }

            if (o instanceof SearchableField) {
                SearchableField q = (SearchableField) o;
                if (q.accepts(s)) {
                    return q;
                }
            } else if (o instanceof FieldGroup) {
                FieldGroup group = (FieldGroup) o;
                // Nested groups are searched from their edge with no ignore, which also keeps them
                // from climbing back up into this group.
                SearchableField q = group.findByFilter(s, dir, null);
                if (q != null) {
                    return q;
                }
            }
        }

        // A search that started in a nested group returns to the caller, which then moves on to
        // the nested group's next sibling.
        if (stopAtRoot) {
            return null;
        }

        // continue in the parent, if this is not the top
        if (getParent() == null) {
            return null;
        }
        return getParent().findByFilter(s, dir, this);
    }

    /**
     * Creates the editor for this group according to its display type.
     *
     * @param frame the frame to which the editor will be attached
     */
    @Override
    public EditorPanel createEditor(DocumentFrame frame) {
        // Each display type maps to a mode number passed to GroupEditor; unknown or null types use
        // mode 0.
        if ("window".equals(getDisplayType())) {
            return new GroupEditor(frame, this, 4);
        } else if ("collapsable".equals(getDisplayType())) {
            return new GroupEditor(frame, this, 2);
        } else if ("collapsed".equals(getDisplayType())) {
            return new GroupEditor(frame, this, 3);
        } else if ("horizontal".equals(getDisplayType())) {
            return new GroupEditor(frame, this, 1);
        } else {
            // the default display type
            return new GroupEditor(frame, this, 0);
        }
    }

    /**
     * Returns the log strings of the valid children as a JSON-style array.
     *
     * @return the children's values in brackets, separated by commas
     */
    @Override
    public final String getEscapedValue() {
        StringBuilder data = new StringBuilder("[");

        for (int i = 0; i < children.size(); i++) {
            DataNode o = (DataNode) children.get(i);
            if (o.isValid()) {
                // A comma goes before every item but the first, so invalid children leave none.
                if (data.length() > 1)
                    data.append(",");
                data.append(o.toLogString());
            }
        }
        data.append("]");
        return data.toString();
    }

    /**
     * Sets the value of this field group from a JSON string.
     *
     * @param value the serialization string
     */
    @Override
    public void setJsonValue(String value, FieldAudience audience)
            throws JsonFormatException {
        audience.addToAudience(this);
        JsonArray j = new JsonArray(value);
        // k counts only valid children, so array item k matches the k-th valid child. Invalid
        // children consume no item.
        for (int i = 0, k = 0; i < children.size(); i++) {
            DataNode o = (DataNode) children.get(i);
            if (o.isValid()) {
                Object e;
                // If the array holds fewer items than there are valid children, the outcome
                // depends on JsonArray.get for a missing index.
                if (!((e = j.get(k)) instanceof JsonObject)) {
                    throw new JsonFormatException("JSONArray["
                            + k + "] is not a JSONObject.");
                }
                JsonObject item = (JsonObject) e;

                // each item is keyed by the type name of its valid child
                String type = o.getTypeName();
                if (!item.hasKey(type)) {
                    throw new JsonFormatException("Type of item at index "
                            + k + " was expected to be " + type
                            + " but was:" + item.toString());
                }
                o.setJsonValue(item.get(type).toString(), audience);
                k++;
            }
        }
    }

    /**
     * Returns this field and its valid children as XML without indentation.
     *
     * @return this field as an XML string
     */
    @Override
    public final String toXml() {
        return toIndentedXml(0);
    }

    /**
     * Returns this field and its valid children as XML, with this element's tags
     * indented by the given number of spaces and children indented two more.
     *
     * @param level the level of indent
     * @return the indented XML
     */
    @Override
    public final String toIndentedXml(int level) {
        StringBuilder data = new StringBuilder();

        // indent the content to render properly
        for (int i = 0; i < level; i++) {
            data.append(' ');
        }

        // write the opening tag
        data.append('<');
        data.append(getTypeName());

        // add the attributes
        data.append(Bits.attribute("name", getName()));
        if (getId() != null)
            data.append(Bits.attribute("id", getId()));
        data.append(">\n");

        // write all valid subfields
        for (int i = 0; i < children.size(); i++) {
            DataNode o = (DataNode) children.get(i);
            if (o.isValid()) {
                // Children are indented two spaces more than this element, so level 0 gives tags
                // at column 0 and children at column 2.
                data.append(o.toIndentedXml(level + 2));
            }
        }
        // indent the content to render properly
        for (int i = 0; i < level; i++) {
            data.append(' ');
        }

        // close the element's tag
        data.append("</");
        data.append(getTypeName());
        data.append(">\n");
        return data.toString();
    }

    /**
     * Returns the name of this group, or a fixed text if it has none.
     *
     * @return the display text for this group
     */
    @Override
    public String toString() {
        String title = null;
        if ((title = getName()) != null) {
            return title;
        }
        return "anon field group";
    }
}
