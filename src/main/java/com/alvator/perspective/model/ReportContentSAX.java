/*
 * Builds a ReportContent from SAX events for a report element. The constructor creates the bean
 * and registers it through setContent, so attributes and content handled by ContentSAX land on the
 * same object. The first start tag matching m_Tag supplies the report attribute. Each alias child
 * is parsed by a new AliasSAX delegate, and its result is added to the bean when that alias
 * element ends.
 */
package com.alvator.perspective.model;

import org.xml.sax.Attributes;

public
class ReportContentSAX
	extends ContentSAX
{
    public ReportContentSAX ()
    {
        this("report");
    }

    public ReportContentSAX (String tag)
    {
        m_Tag = tag;
        setReportContent(new ReportContent());
    }

    public String getTag ()
    {
        return m_Tag;
    }

    protected void setReportContent (ReportContent obj)
    {
        m_ReportContent = obj;
        setContent(obj);
    }

    public Object getObject ()
    {
        return m_ReportContent;
    }

    protected void doStart (String localName,
                            Attributes atts)
    {
        if (! m_AttributesInitialized && localName.equals(m_Tag))
            initAttributes(atts);
        else if (localName.equals("alias"))
            m_Delegate = new AliasSAX("alias");
        else
            super.doStart(localName, atts);
    }

    protected void initAttributes (Attributes atts)
    {
        m_ReportContent.setReport(atts.getValue("report"));
        super.initAttributes(atts);
    }

    protected void doEnd (String localName)
    {
        if (localName.equals("alias"))
        {
            // Reads the result of the AliasSAX delegate that doStart set up when the alias start
            // tag arrived.
            final Alias value = (Alias)m_Delegate.getObject();
            m_ReportContent.addAlias(value);
        }
        else 
            super.doEnd(localName);
    }

    protected ReportContent m_ReportContent;
    private String m_Tag;
}
