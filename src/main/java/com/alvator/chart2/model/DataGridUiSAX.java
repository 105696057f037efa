/*
 * Builds a DataGridUi while parsing. The constructor creates an empty bean and also hands it to
 * the parent parser, so inherited UI attributes land on the same object. A nested "value" element
 * is parsed by a ValueSAX delegate, and its result is stored when that element closes. Any other
 * element goes to AbstractUiSAX.
 */
package com.alvator.chart2.model;

import org.xml.sax.Attributes;

public class DataGridUiSAX extends AbstractUiSAX
{

    public DataGridUiSAX()
    {
        this("data-grid-ui");
    }

    public DataGridUiSAX(String tag)
    {
        m_Tag = tag;
        setDataGridUi(new DataGridUi());
    }

    public String getTag()
    {
        return m_Tag;
    }

    protected void setDataGridUi(DataGridUi obj)
    {
        m_DataGridUi = obj;
        // Without setAbstractUi, the parent's handlers would fill a different object than the one
        // getObject returns.
        setAbstractUi(obj);
    }

    public Object getObject()
    {
        return m_DataGridUi;
    }

    protected void doStart(String localName, Attributes atts)
    {
        // The matching tag reads attributes only while they are not yet initialised; otherwise it
        // falls through to the other branches.
        if(!m_AttributesInitialized && localName.equals(m_Tag))
            initAttributes(atts);
        else
        if(localName.equals("value"))
            m_Delegate = new ValueSAX("value");
        else
            super.doStart(localName, atts);
    }

    protected void initAttributes(Attributes atts)
    {
        super.initAttributes(atts);
    }

    protected void doEnd(String localName)
    {
        // The delegate created for "value" in doStart supplies the parsed Value here.
        if(localName.equals("value"))
            m_DataGridUi.setValue((Value)m_Delegate.getObject());
        else
            super.doEnd(localName);
    }

    protected DataGridUi m_DataGridUi;
    private String m_Tag;
}
