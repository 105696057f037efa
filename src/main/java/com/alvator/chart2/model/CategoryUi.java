/*
 * Holds the settings for a category-style chart's UI on top of AbstractUi: a key axis, a value
 * axis, a value block, positive and negative positions, and two gridline flags. init creates the
 * two axes and the Value but leaves both positions null. loaded and dispose pass down to each
 * non-null child, and dispose also drops the reference. copyAttrs writes the flags as "Yes"/"No".
 * shallowCopy adds only the two flags to what AbstractUi.shallowCopy returns, while deepCopy also
 * clones each non-null child through copyInto.
 */
package com.alvator.chart2.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

public class CategoryUi
    extends AbstractUi
    implements IBean
{
    /**
     * Returns false for every method name, so no property is hidden by name.
     */
    public static boolean isHidden(String methodName)
    {
        return false;
    }

    @Override
    public String getTagName()
    {
        return "category-ui";
    }

    /**
     * AbstractUi's loaded runs first, then each child that is set; the two positions are often
     * null because init never creates them.
     */
    @Override
    public void loaded()
    {
        super.loaded();
        if (m_KeyAxis != null)
        {
            m_KeyAxis.loaded();
        }
        if (m_ValueAxis != null)
        {
            m_ValueAxis.loaded();
        }
        if (m_Value != null)
        {
            m_Value.loaded();
        }
        if (m_PositivePosition != null)
        {
            m_PositivePosition.loaded();
        }
        if (m_NegativePosition != null)
        {
            m_NegativePosition.loaded();
        }
    }

    /**
     * Each child is disposed and its field is set to null, so a second call finds nothing left to
     * dispose.
     */
    public void dispose()
    {
        if (m_KeyAxis != null)
        {
            if (m_KeyAxis != null)
            {
                m_KeyAxis.dispose();
            }
            m_KeyAxis = null;
        }
        if (m_ValueAxis != null)
        {
            if (m_ValueAxis != null)
            {
                m_ValueAxis.dispose();
            }
            m_ValueAxis = null;
        }
        if (m_Value != null)
        {
            if (m_Value != null)
            {
                m_Value.dispose();
            }
            m_Value = null;
        }
        if (m_PositivePosition != null)
        {
            if (m_PositivePosition != null)
            {
                m_PositivePosition.dispose();
            }
            m_PositivePosition = null;
        }
        if (m_NegativePosition != null)
        {
            if (m_NegativePosition != null)
            {
                m_NegativePosition.dispose();
            }
            m_NegativePosition = null;
        }
    }

    /**
     * The flags are set before AbstractUi adds its own attributes; for example, domain on and
     * range off give domain-gridlines-visible="Yes" and range-gridlines-visible="No".
     */
    @Override
    public void copyAttrs(Element out)
    {
        out.setAttribute("domain-gridlines-visible", m_DomainGridlinesVisible ? "Yes" : "No");
        out.setAttribute("range-gridlines-visible", m_RangeGridlinesVisible ? "Yes" : "No");
        super.copyAttrs(out);
    }

    /**
     * The axes, value and positions are not touched here; only the two flags are added to the copy
     * built by AbstractUi.
     */
    @Override
    public Object shallowCopy()
        throws InstantiationException, IllegalAccessException
    {
        CategoryUi copy = (CategoryUi)super.shallowCopy();
        copy.m_DomainGridlinesVisible = m_DomainGridlinesVisible;
        copy.m_RangeGridlinesVisible = m_RangeGridlinesVisible;
        return copy;
    }

    /**
     * After init both positions are still null, so callers of getPositivePosition and
     * getNegativePosition must allow for null.
     */
    @Override
    public void init()
    {
        super.init();
        m_KeyAxis = new Axis();
        m_ValueAxis = new Axis();
        m_Value = new Value();
    }

    public Axis getKeyAxis()
    {
        return m_KeyAxis;
    }

    public void setKeyAxis(Axis keyAxis)
    {
        m_KeyAxis = keyAxis;
    }

    public Axis getValueAxis()
    {
        return m_ValueAxis;
    }

    public void setValueAxis(Axis valueAxis)
    {
        m_ValueAxis = valueAxis;
    }

    public Value getValue()
    {
        return m_Value;
    }

    public void setValue(Value value)
    {
        m_Value = value;
    }

    public Position getPositivePosition()
    {
        return m_PositivePosition;
    }

    public void setPositivePosition(Position positivePosition)
    {
        m_PositivePosition = positivePosition;
    }

    public Position getNegativePosition()
    {
        return m_NegativePosition;
    }

    public void setNegativePosition(Position negativePosition)
    {
        m_NegativePosition = negativePosition;
    }

    public boolean isDomainGridlinesVisible()
    {
        return m_DomainGridlinesVisible;
    }

    public void setDomainGridlinesVisible(boolean domainGridlinesVisible)
    {
        m_DomainGridlinesVisible = domainGridlinesVisible;
    }

    public boolean isRangeGridlinesVisible()
    {
        return m_RangeGridlinesVisible;
    }

    public void setRangeGridlinesVisible(boolean rangeGridlinesVisible)
    {
        m_RangeGridlinesVisible = rangeGridlinesVisible;
    }

    /**
     * The copy is always of class CategoryUi, even when this is called on a subclass.
     */
    public CategoryUi deepCopy()
    {
        CategoryUi copy = new CategoryUi();
        copyInto(copy);
        return copy;
    }

    /**
     * A null child in the source is skipped rather than written, so the copy keeps whatever value
     * that field already had.
     */
    protected void copyInto(CategoryUi copy)
    {
        super.copyInto(copy);
        copy.m_DomainGridlinesVisible = m_DomainGridlinesVisible;
        copy.m_RangeGridlinesVisible = m_RangeGridlinesVisible;
        if (m_KeyAxis != null)
        {
            copy.m_KeyAxis = m_KeyAxis.deepCopy();
        }
        if (m_ValueAxis != null)
        {
            copy.m_ValueAxis = m_ValueAxis.deepCopy();
        }
        if (m_Value != null)
        {
            copy.m_Value = m_Value.deepCopy();
        }
        if (m_PositivePosition != null)
        {
            copy.m_PositivePosition = m_PositivePosition.deepCopy();
        }
        if (m_NegativePosition != null)
        {
            copy.m_NegativePosition = m_NegativePosition.deepCopy();
        }
    }

    protected Axis m_KeyAxis;
    protected Axis m_ValueAxis;
    protected Value m_Value;
    /**
     * Filled from the "positive" and "negative" child elements by CategoryUiSAX.
     */
    protected Position m_PositivePosition;
    protected Position m_NegativePosition;
    protected boolean m_DomainGridlinesVisible;
    protected boolean m_RangeGridlinesVisible;
}
