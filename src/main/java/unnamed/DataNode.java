package unnamed;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;

/**
 * A node of a data tree: a named, typed value with optional scripts,
 * listeners and an editor.
 */
public interface DataNode extends Named, Serializable, Cloneable
{
    /**
     * Changes the definition of this node.
     */
    public void setDefinition(BaseField fieldType);
    
    
    /**
     * Creates a copy of this node.
     */
    public DataNode copy();
    
    
    /**
     * Returns the type name of this field.
     */
    public String getTypeName();

    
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
     * Returns the document this node belongs to.
     */
    public FileDocument getDocument();
    
    
    /**
     * Retrieves the name associated with this field.
     */
    public String getName();
    
    
    /**
     * Returns the id of this field.
     */
    public String getId();
    

    /**
     * Returns whether this field is calculated.
     */
    public boolean isCalculated();
    
    /**
     * Re-evaluates the validity of this node.
     */
    public boolean revalidate();
    
    
    /**
     * Returns whether the field is hidden.
     */
    public boolean isHidden();
    
    
    /**
     * Returns the existsif condition of this node, or null.
     */
    public Formula getExistsIf();
    
    
    /**
     * Returns the scope for this node.
     */
    public org.mozilla.javascript.Scriptable getScope();
    
    /**
     * Sets the scope.
     */
    public void setScope(org.mozilla.javascript.Scriptable newScriptable);

    
    /**
     * Returns whether this node is enabled.
     */
    public boolean isEnabled();
    
    
    /**
     * Returns whether the node is valid.
     */
    public boolean isValid();
    
    
    /**
     * Returns the calculation of this node.
     */
    public Formula getCalculation();
    
    
    /**
     * Returns the display type of this node.
     */
    public String getDisplayType();


	/**
	 * Returns the list options.
	 */
	public ListOption[] getOptions();
    

    /**
     * Returns whether the given text is a valid value for this node.
     *
     * @param key
     */
    public boolean validate(String key);


	/**
	 * Sets the value of this node from the given text.
	 *
	 * @param text
	 * @param tracker
	 */
	public void setValue(String text, FieldAudience tracker);


    /**
     * Returns the given text in the value's normal form (at the least, the empty string for null).
     *
     * @param key
     */
    public String normalizeValue(String key);

    
    /**
     * Compares two values.
     *
     * @param key
     * @param value
     * @return Whether the values are the same.
     */
    public boolean isSameValue(String key, String value);
    
    
    /**
     * Sets the value of this node from the given JSON string.
     * @param json
     * @param tracker
     */
    public void setJsonValue(String json, FieldAudience tracker)
        throws JsonFormatException;
    
    
    /**
     * Reads the node from a data stream.
     *
     * @param dis the input stream.
     * @return the number of bytes read.
     * @throws IOException If there's a problem reading from the stream.
     */
    public int read(java.io.DataInputStream dis)
        throws java.io.IOException;
    
    
    /**
     * Writes the node to a data stream.
     *
     * @param dos the output stream.
     * @return the number of bytes written.
     * @throws IOException If there's a problem writing to the stream.
     */
    public int write(java.io.DataOutputStream dos)
        throws java.io.IOException;
    
    
    /**
     * Returns the number of bytes this node now takes.
     */
    public int getByteCount();
    
    
    /**
     * Returns the least number of bytes this node takes.
     */
    public int getMinSize();


    /**
     * Returns the XML form of this node, indented by the given number
     * of spaces.
     */
    public String toIndentedXml(int indent);


	/**
	 * Retrieves the current value.
	 */
	public Object getValue();  
        
    
    /**
     * Returns an appropriate editor for this node type.
     */
    public EditorPanel createEditor(DocumentFrame docFrame);
    
    
    /**
     * Returns the path of this field.
     */
    public String getPath();
    
    
    /**
     * Add a listener for data changes to this node.
     */
    public void addChangeListener(DataListener listener);


    /**
     * Remove a listener for data changes to this node.
     */
    public void removeChangeListener(DataListener listener);


    /**
     * Unbinds the field listeners of this node.
     */
    public void unbindFieldListeners();


	/**
	 * Tells the model to refresh itself.
	 */
	public void refresh();
    

	/**
	 * Propagates a change of this node.
	 * @param tracker
	 */
	public void propagate(FieldAudience tracker);


    /**
     * Binds the field listeners of this node.
     */
    public void bindFieldListeners();
    
    
    /**
     * Finishes the setup of the node.
     */
    public void finishSetup()
        throws ClassNotFoundException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException, FormatException;
}
