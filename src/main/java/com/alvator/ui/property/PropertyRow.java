package com.alvator.ui.property;

import com.alvator.property.Name;
import com.alvator.property.Property;
import com.alvator.property.PropertyNode;
import com.alvator.property.PropertyType;

import java.util.List;
import java.util.Objects;

/**
 * One row of a PropertyTable: the property of that name on every object shown. The value shown
 * is the common value, or null when the objects differ; a new value goes to all of them.
 */
class PropertyRow implements PropertyNode
{
    PropertyRow(List<Property> properties)
    {
        m_Properties = properties;
    }

    public Name getName()
    {
        return m_Properties.get(0).getName();
    }

    public PropertyType getType()
    {
        return m_Properties.get(0).getType();
    }

    public Object getValue()
    {
        Object value = m_Properties.get(0).getValue();
        for (int i = 1; i < m_Properties.size(); i++) {
            if (!Objects.equals(value, m_Properties.get(i).getValue())) {
                return null;
            }
        }
        return value;
    }

    public void setValue(Object value)
    {
        for (Property p : m_Properties) {
            p.setValue(value);
        }
    }

    /**
     * True when some object has its own value, rather than one from a style or default.
     */
    boolean isLocal()
    {
        for (Property p : m_Properties) {
            if (p.isLocal()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when every object lets the property be edited.
     */
    boolean isEditable()
    {
        for (Property p : m_Properties) {
            if (!p.isEditable()) {
                return false;
            }
        }
        return true;
    }

    List<Property> getProperties()
    {
        return m_Properties;
    }

    /**
     * The registered renderer of this row's type, built on first use; null when there is none.
     */
    IPropertyRenderer getRenderer(PropertyTableEditor editor)
    {
        if (!m_RendererLooked) {
            m_RendererLooked = true;
            m_Renderer = RendererFactory.getRenderer(editor, this);
        }
        return m_Renderer;
    }

    private final List<Property> m_Properties;
    private IPropertyRenderer m_Renderer;
    private boolean m_RendererLooked;
}
