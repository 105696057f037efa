package com.alvator.property;

import java.util.Set;

/**
 * An object that exposes named properties, e.g. to the designer's property
 * table.
 */
public interface PropertyHolder
{
    /**
     * Adds the names of all properties of this object to the set.
     */
    public void getPropertyNames(Set<Name> names);

    /**
     * Returns the property with the given name, or null if this object has no such property
     * (implementations may also throw IllegalArgumentException for an unknown name).
     */
    public Property getProperty(Name name);
}
