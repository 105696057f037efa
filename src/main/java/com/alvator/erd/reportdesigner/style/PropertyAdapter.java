/*
 * Exposes one StyleItem as a single named, typed property, converting between the item's stored
 * string and a typed value through the PropertyType on every read and write.
 */
package com.alvator.erd.reportdesigner.style;

import com.alvator.property.Name;
import com.alvator.property.Property;
import com.alvator.property.PropertyImplementor;
import com.alvator.property.PropertyType;
import com.alvator.report2.raw.model.StyleItem;

import java.util.Set;

/**
 * This class wraps a single StyleItem as a property.
 */
public class PropertyAdapter implements PropertyImplementor
{
	// PUBLIC ------------------------------------------------------------------

	/**
	 * Constructor
	 */
	public PropertyAdapter(StyleItem item, Name name, PropertyType type)
	{
		m_Item = item;
		m_Name = name;
		m_Type = type;
	}

	public void getPropertyNames(Set<Name> set)
	{
		set.add(m_Name);
	}

	public Property getProperty(Name name)
	{
		// Only the wrapped name resolves, and it always maps to index 0; every index-based method
		// below ignores the index because there is just one property.
		if (name.equals(m_Name))
			return new Property(this, 0);

		return null;
	}

	public Name getPropertyName(int idx)
	{
		return m_Name;
	}

	public PropertyType getPropertyType(int idx)
	{
		return m_Type;
	}

	public Object getPropertyValue(int idx)
	{
		return m_Type.toType(m_Item.getValue());
	}

	public void setPropertyValue(int idx, Object obj)
	{
		m_Item.setValue(m_Type.toString(obj));
	}

	public boolean isLocalPropertyValue(int idx)
	{
		// Reported as never local and always editable, whatever the item's value.
		return false;
	}

	public boolean isPropertyEditable(int idx)
	{
		return true;
	}

	// PRIVATE -----------------------------------------------------------------

	private StyleItem m_Item;
	private Name m_Name;
	private PropertyType m_Type;
}
