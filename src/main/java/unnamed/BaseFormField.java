package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.mozilla.javascript.Scriptable;

/**
 * Abstract base for form fields backed by a BaseField definition. Most accessors read the
 * definition directly, so it must be set before any of them is called.
 */
public abstract class BaseFormField implements DataNode {

	protected BaseField definition;
	protected FieldGroup parent;
	protected ArrayList listeners;
	public Scriptable scope;

	/**
	 * The validity status of the field, as last computed by
	 * {@link #revalidate()}. See {@link #isValid isValid()}. True by default.
	 */
	boolean valid = true;
	
	/**
	 * Advanced only by finishSetup (0 to 1), bindFieldListeners (to 2) and unbindFieldListeners
	 * (back to 1). A call made in the wrong state is logged but still proceeds.
	 */
	byte loadState = 0;
	// 0: not set up
	// 1: set up
	// 2: listeners bound
	
	@Override
	public final void setDefinition(final BaseField definition) {
		this.definition = definition;
	}
	
	@Override
	public final String getTypeName() {
		return this.definition.getTypeName();
	}

	@Override
	public String getName() {
		return this.definition.caption;
	}

	@Override
	public final String getId() {
		return definition.alias;
	}

	@Override
	public final boolean isEnabled() {
		return definition.enabled;
	}

	@Override
	public boolean isHidden() {
		// A field counts as hidden if its definition is read-only or if any ancestor group is
		// hidden.
		return (definition.hidden || ((parent != null) && parent.isHidden()));
	}

	public int getLength() {
		return definition.getDataSize();
	}

	@Override
	public final int getMinSize() {
		return definition.getStorageSize();
	}

	@Override
	public final FieldGroup getParent() {
		return parent;
	}
	
	@Override
	public final void setParent(final FieldGroup parent) {
		this.parent = parent;
	}

	@Override
	public FileDocument getDocument() {
		if (parent == null)
			return null;
		else
			return parent.getDocument();
	}

	public WarningDialog getMessageSink() {
		final FileDocument doc = getDocument();
		if (doc != null)
			return doc.getMessageSink();
		else
			return null;
	}
	
	/**
	 * Returns the value of this field's format attribute, such as "little-endian" or "calculated".
	 * See {@link #isCalculated isCalculated()} for details.
	 *
	 * @return This field's format.
	 */
	public String getFormatAttribute() {
		return this.definition.formatAttribute;
	}

	/**
	 * Tells whether the field has a calculated value.
	 *
	 * @return Whether the field has a calculated value.
	 */
	@Override
	public final boolean isCalculated() {
		return "calculated".equals(getFormatAttribute());
	}
	
	@Override
	public final Formula getExistsIf() { 
		return definition.existsIf;
	}
	
	@Override
	public final Scriptable getScope() {
		return this.scope;
	}
	
	@Override
	public void setScope(final Scriptable scope) {
		this.scope = scope;
	}

	@Override
	public final boolean isValid() {
		return valid;
	}

	@Override
	public boolean revalidate() {
		boolean valid = true;
		final FileDocument doc;
		// Returns false without changing validity while the document is modified, so the caller
		// can retry later. A field with no formula always counts as valid.
		if (getExistsIf() != null) {
			if (((doc = getDocument()) == null) || !doc.isModified()) {
				if (this.scope == null) {
					this.scope = ScriptRunner.buildScope(this);
				}
				if (this.scope != null) {
					try {
						// If the script throws, the error is reported and the field stays valid.
						valid = ScriptRunner.evaluateExistsIf(this);
					} catch (final IllegalArgumentException ex) {
						ex.printStackTrace();
						ScriptRunner.reportScriptError(doc, ex);
					}
				} else {
					System.err.println("Error: null scope encountered on field "
								+ this.toXml());
				}
			} else {
				return false;
			}
		}
		// When validity flips, every sibling after this one loses its cached scope, so it is
		// rebuilt on next use; later scopes may depend on this field.
		if (this.valid != valid) {
			this.valid = valid;
			if (this.parent != null) {
				boolean afterThis = false;
				for (int n = 0; n < parent.getChildCount(); n++) {
					final DataNode child = parent.getChild(n);
					if (afterThis) {
						child.setScope(null);
					}
					if (child == this) {
						afterThis = true;
					}
				}
				// Refresh runs only when the field becomes valid, and it runs before the parent is
				// notified.
				if (valid) {
					refresh();
				}
				parent.notifyValidityChanged(new FieldAudience(this));
			} else {
				if (valid) {
					refresh();
				}
			}
		}
		return true;
	}

	@Override
	public final Formula getCalculation() {
		return definition.onUpdate;
	}
	
	@Override
	public final String getDisplayType() {
		return definition.getStyle();
	}
	
	@Override
	public final String getPath() {
		final StringBuilder sb = new StringBuilder();
		final FieldGroup parent = getParent();
		if (parent == null) {
			sb.append('/');
		} else {
			sb.append(parent.getPath());
			// Note: we cannot use fixed pos because we show only valid fields
			int pos = 0;
			for (int n = 0; n < parent.getChildCount(); n++) {
				final DataNode child = parent.getChild(n);
				if (child.isValid()) {
					if (child == this) {
						sb.append('/');
						sb.append(pos);
						break;
					}
					pos++;
				}
			}
		}
		return sb.toString();
	}
	
	@Override
	public final ListOption[] getOptions() {
		return definition.getItems();
	}
	
	/**
	 * Returns a clone for use in field lists.
	 *
	 * @return The clone, or null if cloning is not supported.
	 */
	@Override
	public DataNode copy() {
		try {
			final DataNode clone = (DataNode)super.clone();
			// The clone gets its own scope. A clone with bound listeners is reset to state 1 with
			// no listeners; any other clone gets its own copy of the listener list.
			clone.setScope(null);
			if (loadState == 2) {
				/* the clone must not share this field's listeners */
				clone.unbindFieldListeners();
			} else if (listeners != null) {
				((BaseFormField)clone).listeners = new ArrayList(listeners);
			}
			return clone;
		} catch (final CloneNotSupportedException ex) {
			return null;
		}
	}
	
	@Override
	public String toIndentedXml(final int indent) {
		final StringBuilder sb = new StringBuilder();
		for (int n = 0; n < indent; n++) {
			sb.append(' ');
		}
		sb.append(toXml());
		return sb.toString();
	}

	/**
	 * Converts this field to an empty XML element named after its type.
	 * @see #toLogString
	 *
	 * @return An XML representation of this field.
	 */
	public String toXml() {
		final StringBuilder sb = new StringBuilder();
		sb.append( '<' );
		sb.append( definition.getTypeName() );
		sb.append( Bits.attribute( "name", getName() ) );
		if( this.getId() != null) {
			sb.append( Bits.attribute( "id", getId() ) );
		}
		sb.append( Bits.attribute( "value", this.toString() ) ); 
		sb.append( "/>\n" );
		return sb.toString();
	}
	
	@Override
	public final String toLogString() {
		return "{" + JsonObject.quote(definition.getTypeName()) +
				   ":" + getEscapedValue() + "}";
	}
	
	public String getEscapedValue() {
		return JsonObject.quote(this.toString());
	}
	
	@Override
	public void setJsonValue(final String str, final FieldAudience audience)
			throws JsonFormatException {
		audience.addToAudience(this);
		setValue(str, audience);
	}
	
	@Override
	public boolean isSameValue(final String oldValue, final String newValue) {
		// Null and the empty string compare as equal.
		return normalizeValue(oldValue).equals(normalizeValue(newValue));
	}
	
	@Override
	public String normalizeValue(final String str) {
		return (str == null) ? "" : str;
	}
	
	// Methods for GUI:
	
	@Override
	public EditorPanel createEditor(final DocumentFrame parent) {
		if ("list".equals(definition.getStyle()))
			return new ComboField(parent, this);
		else if ("combo".equals(definition.getStyle()))
			return new OtherComboBox(parent, this);
		else
			return new TextFieldEditor(parent, this);
	}
	
	@Override
	public final void addChangeListener(final DataListener listener) {
		// The list is created lazily. Adding a listener that is already present does nothing.
		if (this.listeners == null) {
			this.listeners = new ArrayList();
		}
		if (!this.listeners.contains(listener)) {
			this.listeners.add(listener);
		}
	}

	@Override
	public final void removeChangeListener(final DataListener listener) {
		if (listeners != null) {
			this.listeners.remove(listener);
		}
	}

	/**
	 * Performs this field's calculation if any.
	 *
	 * @param doc
	 *            The document.
	 * @param audience
	 *            The audience.
	 */
	protected final void evaluate(final FileDocument doc, final FieldAudience audience) {
		if ((this.getCalculation() != null) && (doc != null)) {
			// The calculation runs only when the document is saving, not parsing and not modified;
			// otherwise it is skipped.
			if (doc.isParsing() || doc.isModified() || !doc.isSetupDone())
				return;
			if (this.scope == null)
				this.scope = ScriptRunner.buildScope(this);
			// Synchronized so that two threads cannot run this field's update script at the same
			// time.
			synchronized (this) {
				try {
					ScriptRunner.runUpdateScript(this, audience);
				} catch (final IllegalArgumentException ex) {
					ex.printStackTrace();
					ScriptRunner.reportScriptError(doc, ex);
				}
			}
		}
	}
	
	/**
	 * Passes the audience on to this field's parent.
	 *
	 * @param doc
	 *            The document.
	 * @param audience
	 *            The audience.
	 */
	protected final void notifyParent(final FileDocument doc, final FieldAudience audience) {
		// During parsing, nothing is passed up. Siblings are revalidated only when the document is
		// idle, saving, and in state 2.
		if (parent != null && ((doc == null) || !doc.isParsing())) {
			parent.notifyParents(audience);
			if (doc != null
					&& !doc.isParsing()
					&& !doc.isModified()
					&& doc.isSetupDone()
					&& !doc.hasPendingChanges()
					&& doc.loadState == 2) {
				parent.validateAfter(this);
			}
		}
	}
	
	@Override
	public final void propagate(final FieldAudience audience) {
		
		final FileDocument doc = getDocument();
		
		// While changes are pending, a field with no listeners, no calculation and that is not an
		// ArrayField stops here. Otherwise the document may take over the update, in which case
		// propagate returns.
		if (doc != null && doc.hasPendingChanges()) {
			if (listeners == null && this.getCalculation() == null &&
					!(this instanceof ArrayField)) {
				// without those, nothing to do here
				return;
			}
			if (doc.queueChange(this, audience))
				return;
		}
		
		// Note: watch out, as we might end up with circular listeners.
		audience.addToAudience(this);
		
		// tell the others
		if (this.listeners != null) {
			for (int n = 0; n < listeners.size(); n++) {
				final DataListener listener = (DataListener)listeners.get(n);
				if (!audience.isInAudience(listener)) {
					listener.onEvent(audience);
				}
			}
		}
		
		evaluate(doc, audience);
		notifyParent(doc, audience);
	}
	
	@Override
	public void refresh() {
		propagate(new FieldAudience(this));
	}
	
	@Override
	public Object getValue() {
		return this.toString();
	}
	
	@Override
	public void finishSetup() throws ClassNotFoundException,
			IllegalAccessException, InstantiationException, NoSuchMethodException,
			InvocationTargetException, FormatException {
		if (this.loadState != 0)
			System.err.println("finishSetup(): Bad load state (= " + loadState
						+ ") on field type " + definition.getTypeName() + '.');
		final FieldAudience audience = new FieldAudience(this);
		setValue(definition.initialValue, audience);
		final ListOption [] items = definition.getItems();
		// For "list" fields, a default value outside the options throws, and the load state stays
		// unchanged.
		if (items != null && "list".equals(definition.getStyle())) {
			// check that the default value is one of the options
			boolean found = false;
			final String value = toString();
			for (int n = 0; n < items.length; n++) {
				if (isSameValue(items[n].value, value)) {
					found = true;
					break;
				}
			}
			if (!found) {
				throw new IllegalArgumentException("The default value of field " +
						"with display=\"list\" must be amongst its list options.");
			}
		}
		this.loadState = 1;
	}
	
	/**
	 * Marks the field's listeners as bound.
	 */
	@Override
	public void bindFieldListeners() {
		if (loadState != 1) {
			System.err.println("bindFieldListeners(): Bad load state (= " +
					loadState + ") on field type " + definition.getTypeName() + '.');
		}
		// nothing to do here
		loadState = 2;
	}
	
	@Override
	public void unbindFieldListeners() {
		if (loadState != 2) {
			System.err.println("unbindFieldListeners(): Bad load state (= " +
					loadState + ") on field type " + definition.getTypeName() + '.');
		}
		loadState = 1;
		this.listeners = null;
	}

}
