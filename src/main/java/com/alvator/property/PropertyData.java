package com.alvator.property;

/**
 * The registration of one property in a master property list: its name,
 * type and default value, and whether it may be set in a style and whether
 * it is inherited from the enclosing element.
 */
public class PropertyData
{
    public PropertyData(Name name, PropertyType type, Object defaultValue,
                        boolean styleable, boolean inherited)
    {
        this.name = name;
        this.type = type;
        this.defaultValue = defaultValue;
        this.styleable = styleable;
        this.inherited = inherited;
    }

    @Override
    public String toString()
    {
        return name + " (" + type + ")";
    }

    public final Name name;
    public final PropertyType type;
    public final Object defaultValue;
    public final boolean styleable;
    public final boolean inherited;
}
