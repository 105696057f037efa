/*
 * Builds a SWFChartContent from SAX events. The constructor creates the bean and registers it
 * through setContent. The first start tag matching m_Tag supplies the chart and file attributes. A
 * document child is parsed by a BaseDocumentSAX delegate, and when it ends, the delegate's result
 * becomes the chart document. All other events go to ContentSAX.
 */
package com.alvator.perspective.model;

import org.jdom2.Document;
import com.alvator.sax.delegates.BaseDocumentSAX;

import org.xml.sax.Attributes;

public
class SWFChartContentSAX
	extends ContentSAX
{
    public SWFChartContentSAX ()
    {
        this("swf-chart");
    }

    public SWFChartContentSAX (String tag)
    {
        m_Tag = tag;
        setSWFChartContent(new SWFChartContent());
    }

    public String getTag ()
    {
        return m_Tag;
    }

    protected void setSWFChartContent (SWFChartContent obj)
    {
        m_SWFChartContent = obj;
        setContent(obj);
    }

    public Object getObject ()
    {
        return m_SWFChartContent;
    }

    protected void doStart (String localName,
                            Attributes atts)
    {
        if (! m_AttributesInitialized && localName.equals(m_Tag))
            initAttributes(atts);
        else if (localName.equals("document"))
            m_Delegate = new BaseDocumentSAX();
        else 
            super.doStart(localName, atts);
    }

    protected void initAttributes (Attributes atts)
    {
        m_SWFChartContent.setChartName(atts.getValue("chart"));
        // A missing attribute stores null, and setFile also raises a change notification.
        m_SWFChartContent.setFile(atts.getValue("file"));
        super.initAttributes(atts);
    }

    protected void doEnd (String localName)
    {
        if (localName.equals("document"))
        {
            // A second document child would replace the first, since the setter overwrites.
            final Document value = (Document)m_Delegate.getObject();
            m_SWFChartContent.setChartDocument(value);
        }
        else 
            super.doEnd(localName);
    }

    protected SWFChartContent m_SWFChartContent;
    private String m_Tag;
}
