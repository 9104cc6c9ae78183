package unnamed;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;

/**
 * A node of a data tree: a named, typed value with optional scripts,
 * listeners and an editor.
 */
public interface Component2 extends Named, Serializable, Cloneable
{
    /**
     * Changes the type of this node.
     */
    public void setValueType(BaseField fieldType);
    
    
    /**
     * Creates a copy of this node.
     */
    public Component2 copy();
    
    
    /**
     * Returns the field name.
     */
    public String getNodeName();

    
    /**
     * Returns the field-group which contains this field (or <code>null</code>
     * at the top).
     */
    public FieldGroup getParent();
    /**
     * The counterpart of getParent; a null parent marks the node at the top of the tree.
     */
    public void setParent(FieldGroup newParent);
    
    
    /**
     * Returns the attributes attached to this node.
     */
    public FileDocument getAttributes();
    
    
    /**
     * Retrieves the description associated with this field.
     */
    public String getDescription();
    
    
    /**
     * Returns the help text for this field.
     */
    public String getHelpText();
    

    /**
     * Returns whether this field is required.
     */
    public boolean isRequired();
    
    /**
     * Returns whether this node is read-only.
     */
    public boolean isReadOnly();
    
    
    /**
     * Returns whether the field is hidden.
     */
    public boolean isHidden();
    
    
    /**
     * Returns the script entry of this node.
     */
    public Formula getScriptEntry();
    
    
    /**
     * Returns the scriptable for this node.
     */
    public org.mozilla.javascript.Scriptable getScriptable();
    
    /**
     * Sets the scriptable.
     */
    public void setScriptable(org.mozilla.javascript.Scriptable newScriptable);

    
    /**
     * Returns whether this node is enabled.
     */
    public boolean isEnabled();
    
    
    /**
     * Returns whether the node is visible to the user.
     */
    public boolean isVisible();
    
    
    /**
     * Returns the script source of this node.
     */
    public Formula getScriptSource();
    
    
    /**
     * Returns the value of this node as text.
     */
    public String getText();


	/**
	 * Returns the list items.
	 */
	public ListOption[] getItems();
    

    /**
     * Returns whether the node has the given property.
     *
     * @param key
     */
    public boolean hasProperty(String key);


	/**
	 * Sets the value of this node from the given text.
	 *
	 * @param text
	 * @param tracker
	 */
	public void loadValue(String text, FieldAudience tracker);


    /**
     * Retrieves the value for the given string.
     *
     * @param key
     */
    public String getProperty(String key);

    
    /**
     * Sets a value by key.
     *
     * @param key
     * @param value
     * @return Whether the value was accepted.
     */
    public boolean setValue(String key, String value);
    
    
    /**
     * Sets the value of this node from the given JSON string.
     * @param json
     * @param tracker
     */
    public void loadFrom(String json, FieldAudience tracker)
        throws JsonFormatException;
    
    
    /**
     * Reads the node from a data stream.
     *
     * @param dis the input stream.
     * @return the number of bytes read.
     * @throws IOException If there's a problem reading from the stream.
     */
    public int readFrom(java.io.DataInputStream dis)
        throws java.io.IOException;
    
    
    /**
     * Writes the node to a data stream.
     *
     * @param dos the output stream.
     * @return the number of bytes written.
     * @throws IOException If there's a problem writing to the stream.
     */
    public int writeTo(java.io.DataOutputStream dos)
        throws java.io.IOException;
    
    
    /**
     * Returns the size of a node instance.
     */
    public int getSize();
    
    
    /**
     * Returns the number of possible values.
     */
    public int getCount();


    /**
     * Returns the XML form of this node, indented by the given number
     * of spaces.
     */
    public String toXmlIndented(int indent);


	/**
	 * Retrieves the current value.
	 */
	public Object getValue();  
        
    
    /**
     * Returns an appropriate editor for this node type.
     */
    public EditorPanel createEditor(DocumentFrame docFrame);
    
    
    /**
     * Returns the title used for this field on the GUI.
     */
    public String getTitle();
    
    
    /**
     * Add a listener for data changes to this node.
     */
    public void addListener(DataListener listener);


    /**
     * Remove a listener for data changes to this node.
     */
    public void removeListener(DataListener listener);


    /**
     * Resets the node.
     */
    public void reset();


	/**
	 * Tells the model to refresh itself.
	 */
	public void refresh();
    

	/**
	 * Sets the event context for this node.
	 * @param tracker
	 */
	public void setContext(FieldAudience tracker);


    /**
     * Validates the node.
     */
    public void validate();
    
    
    /**
     * Initializes the node.
     */
    public void initialize()
        throws ClassNotFoundException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException, FormatException;
}
