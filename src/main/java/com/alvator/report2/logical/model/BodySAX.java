/*
 * Builds a Body while parsing. Its own start tag goes to attribute handling, and each child
 * section tag starts a new delegate for that section type. When the matching end tag arrives, the
 * delegate's finished object is appended to the body, so body parts keep document order. Tags not
 * listed here go to the model-element superclass on both start and end.
 */
package com.alvator.report2.logical.model;

import org.xml.sax.Attributes;

/**
* <p>SAX delegate that builds a {@link Body} and its body parts from the "body" element.</p>
**/
public class BodySAX
    extends LogicalModelElementSAX
{

    public BodySAX()
    {
        this("body");
    }

    /**
     * The bean is created at construction, so each instance builds exactly one body.
     */
    public BodySAX(String tag)
    {
        m_Tag = tag;
        setBody(new Body());
    }

    public String getTag()
    {
        return m_Tag;
    }

    protected void setBody(Body obj)
    {
        m_Body = obj;
        setLogicalModelElement(obj);
    }

    public Object getObject()
    {
        return m_Body;
    }

    protected void doStart(String localName, Attributes atts)
    {
        // Each section start replaces m_Delegate with a fresh delegate, which doEnd reads when
        // that section closes.
        if (!m_AttributesInitialized && localName.equals(m_Tag))
        {
            initAttributes(atts);
        }
        else if (localName.equals("report-header"))
        {
            m_Delegate = new ReportHeaderSAX("report-header");
        }
        else if (localName.equals("report-footer"))
        {
            m_Delegate = new ReportFooterSAX("report-footer");
        }
        else if (localName.equals("group-header"))
        {
            m_Delegate = new GroupHeaderSAX("group-header");
        }
        else if (localName.equals("group-footer"))
        {
            m_Delegate = new GroupFooterSAX("group-footer");
        }
        else if (localName.equals("detail"))
        {
            m_Delegate = new DetailSAX("detail");
        }
        else if (localName.equals("columns"))
        {
            m_Delegate = new ColumnsSAX("columns");
        }
        else 
        {
            super.doStart(localName, atts);
        }
    }

    /**
     * Body reads no attributes of its own; all of them come from the superclass.
     */
    protected void initAttributes(Attributes atts)
    {
        super.initAttributes(atts);
    }

    protected void doEnd(String localName)
    {
        // Each cast matches the delegate type created for the same tag, so a section is stored as
        // the type its reader built. A "detail" start followed by its end adds one Detail to the
        // list.
        if (localName.equals("report-header"))
        {
            ReportHeader value = (ReportHeader) m_Delegate.getObject();
            m_Body.addBodyPart(value);
        }
        else if (localName.equals("report-footer"))
        {
            ReportFooter value = (ReportFooter) m_Delegate.getObject();
            m_Body.addBodyPart(value);
        }
        else if (localName.equals("group-header"))
        {
            GroupHeader value = (GroupHeader) m_Delegate.getObject();
            m_Body.addBodyPart(value);
        }
        else if (localName.equals("group-footer"))
        {
            GroupFooter value = (GroupFooter) m_Delegate.getObject();
            m_Body.addBodyPart(value);
        }
        else if (localName.equals("detail"))
        {
            Detail value = (Detail) m_Delegate.getObject();
            m_Body.addBodyPart(value);
        }
        else if (localName.equals("columns"))
        {
            Columns value = (Columns) m_Delegate.getObject();
            m_Body.addBodyPart(value);
        }
        else 
        {
            super.doEnd(localName);
        }
    }

    protected Body m_Body;
    private String m_Tag;
}
