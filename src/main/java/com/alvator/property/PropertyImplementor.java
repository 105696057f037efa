package com.alvator.property;

/**
 * A property holder whose properties are addressed by index. A
 * {@link Property} is a handle on one index of an implementor and forwards
 * all reads and writes to it.
 */
public interface PropertyImplementor extends PropertyHolder
{
    /**
     * Returns the name of the property at idx.
     */
    public Name getPropertyName(int idx);

    /**
     * Returns the type of the property at idx.
     */
    public PropertyType getPropertyType(int idx);

    /**
     * Returns the effective value of the property at idx (local value, else default).
     */
    public Object getPropertyValue(int idx);

    /**
     * Sets the value of the property at idx.
     */
    public void setPropertyValue(int idx, Object value);

    /**
     * Returns true if the property at idx has a value set on this object itself, rather than
     * one coming from a style or default.
     */
    public boolean isLocalPropertyValue(int idx);

    /**
     * Returns true if the property at idx may be edited.
     */
    public boolean isPropertyEditable(int idx);
}
