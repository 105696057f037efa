package com.alvator.property;

/**
 * A handle on one property of a {@link PropertyImplementor}: the
 * implementor plus the property's index. All reads and writes go straight
 * to the implementor, so a Property never holds a stale value.
 */
public class Property implements PropertyNode
{
    /**
     * Creates a handle on property idx of impl.
     */
    public Property(PropertyImplementor impl, int idx)
    {
        m_Implementor = impl;
        m_Index = idx;
    }

    public Name getName()
    {
        return m_Implementor.getPropertyName(m_Index);
    }

    public PropertyType getType()
    {
        return m_Implementor.getPropertyType(m_Index);
    }

    public Object getValue()
    {
        return m_Implementor.getPropertyValue(m_Index);
    }

    public void setValue(Object value)
    {
        m_Implementor.setPropertyValue(m_Index, value);
    }

    /**
     * Returns true if the value is set on the implementor itself.
     */
    public boolean isLocal()
    {
        return m_Implementor.isLocalPropertyValue(m_Index);
    }

    /**
     * Returns true if the value may be edited.
     */
    public boolean isEditable()
    {
        return m_Implementor.isPropertyEditable(m_Index);
    }

    /**
     * Returns the label of the name, e.g. "OnRenderBegin" for "RawElement.OnRenderBegin".
     */
    public String getLabel()
    {
        return getName().getLabel();
    }

    /**
     * Returns the last part of the label, after the final '.', e.g. "OnRenderBegin" for
     * "RawElement.OnRenderBegin".
     */
    public String getShortLabel()
    {
        String label = getLabel();
        int dot = label.lastIndexOf('.');
        return (dot < 0) ? label : label.substring(dot + 1);
    }

    /**
     * Two properties are equal when they address the same index of the same implementor.
     */
    @Override
    public boolean equals(Object o)
    {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Property)) {
            return false;
        }
        Property p = (Property) o;
        return (p.m_Implementor == m_Implementor) && (p.m_Index == m_Index);
    }

    @Override
    public int hashCode()
    {
        return System.identityHashCode(m_Implementor) * 31 + m_Index;
    }

    @Override
    public String toString()
    {
        return getLabel() + "=" + getValue();
    }

    private final PropertyImplementor m_Implementor;
    private final int m_Index;
}
