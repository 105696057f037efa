package com.alvator.property;

/**
 * One named, typed value as shown in a row of a property table.
 */
public interface PropertyNode
{
    /**
     * Returns the name of the property.
     */
    public Name getName();

    /**
     * Returns the type of the property.
     */
    public PropertyType getType();

    /**
     * Returns the current value.
     */
    public Object getValue();

    /**
     * Sets the value.
     */
    public void setValue(Object value);
}
