package com.alvator.property;

/**
 * A source of property values by name, such as a named style.
 */
public interface IStyle
{
    /**
     * Returns the name of this style.
     */
    public String getName();

    /**
     * Returns the value for the name, or null if this style does not define it.
     */
    public Object getValue(Name name);
}
