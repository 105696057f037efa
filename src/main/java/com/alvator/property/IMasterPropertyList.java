package com.alvator.property;

import java.util.Collection;

/**
 * The list of all known properties, with their types, defaults and flags.
 */
public interface IMasterPropertyList
{
    /**
     * Returns the registrations of all properties.
     */
    public Collection<PropertyData> getPropertyData();

    /**
     * Returns the type of the named property, or null if it is not registered.
     */
    public PropertyType getPropertyType(Name propertyName);

    /**
     * Returns the default value of the named property, or null.
     */
    public Object getDefaultValue(Name propertyName);

    /**
     * Returns true if the named property is inherited from the enclosing element.
     */
    public boolean isInherited(Name propertyName);

    /**
     * Converts valueString to a value of the named property's type; null if not registered.
     */
    public Object getValue(Name propertyName, String valueString);
}
