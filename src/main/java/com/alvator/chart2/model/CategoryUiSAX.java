/*
 * Builds a CategoryUi from a "category-ui" element, or from a tag name given to the constructor.
 * The first matching start tag sets the gridline flags. Each key-axis, value-axis, value, positive
 * or negative child is parsed by a new nested delegate kept in m_Delegate. On that element's end
 * tag, doEnd casts the delegate's object into the matching setter. Every other element goes to
 * AbstractUiSAX, which shares the same bean through setAbstractUi.
 */
package com.alvator.chart2.model;

import org.xml.sax.Attributes;

public class CategoryUiSAX
    extends AbstractUiSAX
{
    public CategoryUiSAX()
    {
        this("category-ui");
    }

    public CategoryUiSAX(String tag)
    {
        super();
        m_Tag = tag;
        // Goes through setCategoryUi so that this class and AbstractUiSAX both point at the new
        // bean.
        setCategoryUi(new CategoryUi());
    }

    public String getTag()
    {
        return m_Tag;
    }

    /**
     * Both references must name one object, so attributes and children read by either class land
     * on the same CategoryUi.
     */
    protected void setCategoryUi(CategoryUi obj)
    {
        m_CategoryUi = obj;
        setAbstractUi(obj);
    }

    public Object getObject()
    {
        return m_CategoryUi;
    }

    /**
     * The own-tag branch is guarded by m_AttributesInitialized, so once that flag is set, an
     * element with the same name falls through to the checks below.
     */
    protected void doStart(String localName, Attributes atts)
    {
        if (! m_AttributesInitialized && localName.equals(m_Tag))
        {
            initAttributes(atts);
        }
        else if (localName.equals("key-axis"))
        {
            m_Delegate = new AxisSAX("key-axis");
        }
        else if (localName.equals("value-axis"))
        {
            m_Delegate = new AxisSAX("value-axis");
        }
        else if (localName.equals("value"))
        {
            m_Delegate = new ValueSAX("value");
        }
        else if (localName.equals("positive"))
        {
            m_Delegate = new PositionSAX("positive");
        }
        else if (localName.equals("negative"))
        {
            m_Delegate = new PositionSAX("negative");
        }
        else
        {
            super.doStart(localName, atts);
        }
    }

    /**
     * A missing attribute leaves its flag unchanged. A present one counts as true only when it is
     * exactly "Yes", so "yes" or "true" give false.
     */
    protected void initAttributes(Attributes atts)
    {
        String domainGridlinesVisible = atts.getValue("domain-gridlines-visible");
        if (domainGridlinesVisible != null)
        {
            m_CategoryUi.setDomainGridlinesVisible("Yes".equals(domainGridlinesVisible));
        }
        String rangeGridlinesVisible = atts.getValue("range-gridlines-visible");
        if (rangeGridlinesVisible != null)
        {
            m_CategoryUi.setRangeGridlinesVisible("Yes".equals(rangeGridlinesVisible));
        }
        super.initAttributes(atts);
    }

    /**
     * Each branch reads the delegate that doStart created for the same element name, so the names
     * here must match those in doStart.
     */
    protected void doEnd(String localName)
    {
        if (localName.equals("key-axis"))
        {
            m_CategoryUi.setKeyAxis((Axis)m_Delegate.getObject());
        }
        else if (localName.equals("value-axis"))
        {
            m_CategoryUi.setValueAxis((Axis)m_Delegate.getObject());
        }
        else if (localName.equals("value"))
        {
            m_CategoryUi.setValue((Value)m_Delegate.getObject());
        }
        else if (localName.equals("positive"))
        {
            m_CategoryUi.setPositivePosition((Position)m_Delegate.getObject());
        }
        else if (localName.equals("negative"))
        {
            m_CategoryUi.setNegativePosition((Position)m_Delegate.getObject());
        }
        else
        {
            super.doEnd(localName);
        }
    }

    protected CategoryUi m_CategoryUi;
    private String m_Tag;
}
