package com.alvator.report2.raw.property;

import com.alvator.property.Name;
import com.alvator.property.Property;
import com.alvator.property.PropertyImplementor;
import com.alvator.property.PropertyType;
import com.alvator.report2.raw.model.StyleItem;

import java.util.Set;

/**
 * Exposes the string value of a single StyleItem as exactly one typed property at index 0. The idx
 * arguments are ignored throughout.
 */
public class PropertyAdapter
    implements PropertyImplementor
{
    public PropertyAdapter(StyleItem item, Name name, PropertyType type)
    {
        m_Item = item;
        m_Name = name;
        m_Type = type;
    }
    
    /**
     * Returns whether a given property value is local/inherited.
     * @param idx Zero based index of the property value to enquire on
     * @return Returns true if the property value has been locally overridden
     */
    public boolean isLocalPropertyValue(int idx)
    {
        // Values are never reported as locally overridden.
        return false;
    }
    
    /**
     * Returns whether a given property value is editable.
     * @param idx Zero based index of the property value to enquire on
     * @return true if editable
     */
    public boolean isPropertyEditable(int idx)
    {
        return true;
    }

    /**
     * Returns the property names supported by this property implementor
     *
     * @param names Set to add property names to
     */
    public void getPropertyNames(Set<Name> names)
    {
        // This adds exactly one name: the one given at construction.
        names.add(m_Name);
    }

    /**
     * Returns the property for the given name, or null if this adapter
     * does not handle that name.
     */
    public Property getProperty(Name name)
    {
        if (name.equals(m_Name)) {
            // Index 0 is the only index this adapter serves.
            return new Property(this, 0);
        }
        return null;
    }
    
    /**
     * Returns the name of this property
     *
     * @param idx Property index (Always zero for this class)
     * @return This property's name
     */
    public Name getPropertyName(int idx)
    {
        return m_Name;
    }
    
    /**
     * Returns the type of this property
     *
     * @param idx Property index (Always zero for this class)
     * @return This property's type
     */
    public PropertyType getPropertyType(int idx)
    {
        return m_Type;
    }

    /**
     * Returns the value of this property
     *
     * @param idx Property index (Always zero for this class)
     * @return This property's value
     */
    public Object getPropertyValue(int idx)
    {
        // The stored string is converted through the type on every read, so nothing is cached
        // between calls.
        return m_Type.toType(m_Item.getValue());
    }

    /**
     * Sets the value of this property
     *
     * @param idx Property index (Always zero for this class)
     * @param value New property value
     */
    public void setPropertyValue(int idx, Object value)
    {
        // The value is stored back on the item as its string form. Reading it again goes through
        // toType, so it round-trips only as faithfully as the type's conversions allow.
        m_Item.setValue(m_Type.toString(value));
    }
    
    private StyleItem m_Item;
    private Name m_Name;
    private PropertyType m_Type;
}
