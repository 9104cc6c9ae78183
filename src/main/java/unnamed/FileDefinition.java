/*
 * Describes a whole schema file as a group type. It holds the file-level script, title, input and
 * output filter names, and a map of named child types keyed by alias. parseBounds runs the
 * inherited bounds step and then the same step on each registered child type. create builds the
 * tree through createNode and casts it to FileDocument; if anything throws, it prints the trace
 * and returns null.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;

public final class FileDefinition extends GroupType
{
	public Formula script;

	public String title;

	public String inputFilter;
	public String outputFilter;

	/** child types */
	public HashMap children;

	public String getTypeName()
	{
		return "file";
	}

	public Class getImplClass()
	{
		return FileDocument.class;
	}

	public void parseBounds()
	{
		super.parseBounds();
		if (children == null)
			return;

		for (Iterator i = children.values().iterator(); i.hasNext(); )
		{
			TypeDescriptor f = (TypeDescriptor)i.next();
			f.parseBounds();
		}
	}

	public FieldGroup createNode()
		throws
			ClassNotFoundException,
			IllegalAccessException,
			InstantiationException,
			NoSuchMethodException,
			InvocationTargetException,
			FormatException
	{
		FieldGroup grp = super.createNode();

		// Setup is finished here, after the inherited node construction, so callers of create
		// always get a completed document.
		grp.finishSetup();
		return grp;
	}

	public FileDocument create()
	{
		FileDocument doc = null;

		try
		{
			doc = (FileDocument)createNode();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return doc;
	}

	public void setTitle(String title)
	{
		this.title = title;
		// The title becomes the caption only when no caption exists yet, so an explicit name
		// attribute takes precedence over the title.
		if (caption == null) caption = title;
	}

	public String toString()
	{
		return caption;
	}

	/**
	 * Returns the <b>child type</b> associated with the specified ID, or
	 * <code>null</code> if no child matches the given ID.
	 */
	public TypeDescriptor getChild(String alias)
	{
		if (children == null) return null;
		return (TypeDescriptor)children.get(alias);
	}

	public FileDefinition getContext()
	{
		return this;
	}
}
