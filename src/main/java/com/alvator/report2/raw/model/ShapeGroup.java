package com.alvator.report2.raw.model;

import org.jdom2.Element;
import com.alvator.property.Name;
import com.alvator.property.Property;
import com.alvator.property.PropertyImplementor;
import com.alvator.property.PropertyType;
import com.alvator.sax.BeanUtil;
import com.alvator.sax.IBean;

import java.util.Arrays;
import java.util.Set;

/**
 * A rectangular holder that groups shapes. It adds no properties of its own.
 */
public class ShapeGroup extends RectHolder implements IBean, PropertyImplementor
{
	/**
	 * Determines if a specific method name is hidden.
	 * No method is hidden here.
	 *
	 * @param methodName the unadorned and case-sensitive method name
	 * without parameters, i.e. "toString"
	 * @return true = the method name is hidden
         */
	public static boolean isHidden(String methodName)
	{
		return false;
	}

	/**
	 * Gets the name of this tag we handle.
	 *
	 * @return The tag name
	 */
	public String getTagName()
	{
		return "shape-group";
	}

	/**
	 * Called when the object is fully loaded.
         */
	public void loaded()
	{
		super.loaded();
	}

	/**
	 * Releases resources held by the bean; there are none here.
         */
	public void dispose()
	{
	}

	public void copyAttrs(Element out)
	{
		super.copyAttrs(out);
	}

	 /**
     * Makes a shallow copy through the superclass.
     *
     * @return the copy
     * @exception InstantiationException can't instantiate
     * @exception IllegalAccessException access violation
	 */
	public Object shallowCopy() throws InstantiationException, IllegalAccessException
	{
		// ShapeGroup has no fields of its own, so the superclass copy is already complete.
		ShapeGroup copy = (ShapeGroup)super.shallowCopy();
		return copy;
	}

	/*------------------------- property support begin ---------------------------*/

	/**
	 * Fills every property that has no local value with its default value.
	 */
	public void cacheProperties()
	{
		Object ret;
		// With no local names, the count equals m_IndexOffset, so this loop visits only inherited
		// indexes.
		int len = getPropertyCount();

		for(int i = 0; i < len; ++i)
		{
			ret = getLocalPropertyValue(i);
			// Only properties whose local value is null get the default. Explicitly set values are
			// kept.
			if(ret == null)
			{
				ret = getDefaultPropertyValue(i);
				setPropertyValue(i, ret);
			}
		}
	}

	/*
	 * Returns an aggregated set of properties.
	 *
	 * @param set the set it is accumulating names in
         */
	public void getPropertyNames(Set<Name> set)
	{
		// Local names are added before inherited ones. Because it is a set, a repeated name is
		// stored once.
		set.addAll(Arrays.asList(m_PropertyNames));
		super.getPropertyNames(set);
	}

	/**
	 * Returns the number of properties, including inherited ones.
	 *
	 * @return the property count
     */
	public int getPropertyCount()
	{
		// The count is the inherited count plus local names. For example, if RectHolder reports
		// 12, this returns 12 + 0 = 12.
		return m_IndexOffset + m_PropertyNameStrings.length;
	}

	public static int getStaticPropertyCount()
	{
		return m_IndexOffset + m_PropertyNameStrings.length;
	}

	/**
	 * Gets the property index for a name; names not local to this class
	 * are looked up by the superclass.
	 *
	 * @param name the property name
	 * @return the property index
	 */
	public int getPropertyIndex(String name)
	{
		int idx;

		// Local names are tried first. A hit is a position in the local arrays, shifted by
		// m_IndexOffset, so local position 0 becomes index m_IndexOffset.
		idx = BeanUtil.indexOf(name, m_PropertyNameStrings);

		if(idx < 0)
			idx = super.getPropertyIndex(name);
		else
			idx += m_IndexOffset;
		return idx;
	}

	/**
	 * Gets the property for a name; names not local to this class
	 * are looked up by the superclass.
	 *
	 * @param name the property name
	 * @return the property
	 */
	public Property getProperty(Name name)
	{
		int idx;

		idx = BeanUtil.indexOf(name.getName(), m_PropertyNameStrings);

		if(idx < 0)
			return super.getProperty(name);
		idx += m_IndexOffset;
		return new Property(this, idx);
	}

	/**
	 * Gets the name of the property at an index.
	 *
	 * @param idx the property index
	 * @return the Name
	 */
	public Name getPropertyName(int idx)
	{
		// Indexes at or above the offset go to the local arrays. These are empty, so any such
		// index throws ArrayIndexOutOfBoundsException.
		if(idx < m_IndexOffset)
			return super.getPropertyName(idx);
		return m_PropertyNames[idx - m_IndexOffset];
	}

	/**
	 * Gets the type of the property at an index.
	 *
	 * @param idx the property index
	 * @return the property type
	 */
	public PropertyType getPropertyType(int idx)
	{
		if(idx < m_IndexOffset)
			return super.getPropertyType(idx);
		return m_PropertyTypes[idx - m_IndexOffset];
	}

	/* ---------------- get/set Property support -------------------*/

	/**
	 * Set the property at the specified index <br>
	 * @param idx the zero-based index
	 * @param value the value
	 */
	public void setPropertyValue(int idx, Object value)
	{
		// indexes below the offset belong to the superclass
		if(idx < m_IndexOffset)
		{
			// Below the offset, the index belongs to the superclass and is handled there entirely.
			super.setPropertyValue(idx, value);
			return;
		}

		// With no local properties, every index here reaches the default branch. The catch
		// rethrows it as a new IllegalArgumentException whose message holds the index already
		// reduced by the offset.
		try
		{
			idx -= m_IndexOffset;
			switch(idx)
			{
			default:
				throw new IllegalArgumentException("No such property index: " + idx + " in " + this.getClass());
			}
		}
		catch(Exception ex)
		{
			throw new IllegalArgumentException("Error setting " + idx + " with " + value + "(" + (value == null ? null : value.getClass()) + ") : " + ex);
		}
	}

	/**
	 * Get property value by name; names not local to this class
	 * are looked up by the superclass.
	 * @param name the property name.
	 * @return the property value
	 */
	public Object getPropertyValue(Name name)
	{
		String nameString = name.getName();
		int idx;

		idx = BeanUtil.indexOf(nameString, m_PropertyNameStrings);
		if(idx < 0)
			return super.getPropertyValue(name);
		// The local position is turned back into a full index before the lookup.
		return getPropertyValue(m_IndexOffset + idx);
	}

	/**
	 * @param idx is a property index allocated to this class
	 * @return false - always
	 */
	public boolean isLocalPropertyValue(int idx)
	{
		// Returns false for every index, inherited ones included, because it does not defer to the
		// superclass.
		return false;
	}

	/**
	 * Retrieves the value that has been explicitly set.
	 *
	 * @param idx is a property index
	 * @return the value set for the property
	 */
	protected Object getLocalPropertyValue(int idx)
	{
		// since our allocations are contiguous, indexes below the offset
		// are handled by the superclass.
		if(idx < m_IndexOffset)
			return super.getLocalPropertyValue(idx);
		// There are no local cases, so every index at or above the offset throws.
		switch(idx - m_IndexOffset)
		{
		default:
			throw new IllegalArgumentException("No such property index " + idx
					+ " in " + this.getClass());
		}
	}

	/**
	 * @param idx is a property index
	 * @return Returns the default when a value has not been set.
	 */
	protected Object getDefaultPropertyValue(int idx)
	{
		// since our allocations are contiguous, indexes below the offset
		// are handled by the superclass.
		if(idx < m_IndexOffset)
			return super.getDefaultPropertyValue(idx);
		// this class has no local defaults
		return null;
	}

	// the property names
	private static String[] m_PropertyNameStrings = new String[] {};
	// the property types
	private static String[] m_PropertyTypeStrings = new String[] {};
	// the first property index of this class, after the superclass's properties
	private static int m_IndexOffset;
	// the property Name array corresponding to the propertyNameStrings.
	private static Name[] m_PropertyNames;
	// the property types
	private static PropertyType[] m_PropertyTypes;

	// Builds the cached Name and PropertyType arrays from the string arrays
	// once, so they are not rebuilt for every new instance.
	static
	{
		// If this block fails, the error is only logged. m_IndexOffset then stays 0 and the Name
		// and PropertyType arrays stay null.
		try
		{
			// all references used are static including parents
			m_IndexOffset = RectHolder.getStaticPropertyCount();

			// The type array is indexed with the name array's length, so the two string arrays
			// must be the same length.
			int len = m_PropertyNameStrings.length;
			m_PropertyNames = new Name[len];
			m_PropertyTypes = new PropertyType[len];
			for(int i = 0; i < len; ++i)
			{
				m_PropertyNames[i] = BeanUtil.getName(m_PropertyNameStrings[i]);
				m_PropertyTypes[i] = BeanUtil.getType(m_PropertyTypeStrings[i]);
			}
		}
		catch(Throwable t)
		{
			// we can't parse the names
			logError("Error in property initialization", t);
		}
	}

    /*------------------------- property support end ---------------------------*/

	public static int getIndexOffset()
	{
		// The first property index owned by this class, equal to RectHolder's static property
		// count.
		return m_IndexOffset;
	}

	public ShapeGroup deepCopy()
	{
		// Always creates a plain ShapeGroup, even when called on a subclass.
		ShapeGroup copy = new ShapeGroup();
		copyInto(copy);
		return copy;
	}

	protected void copyInto(ShapeGroup copy)
	{
		super.copyInto(copy);
	}

}
