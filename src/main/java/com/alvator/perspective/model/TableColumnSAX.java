/*
 * Parses a table-column element from SAX events into a TableColumn that is created in the
 * constructor. The element's own start tag fills the scalar properties. Nested format and
 * cell-render elements start child delegates in m_Delegate, and at their end tags each delegate's
 * result is attached to the column. getObject returns the column being filled.
 */
package com.alvator.perspective.model;

import com.alvator.report2.raw.model.Format;
import com.alvator.report2.raw.model.FormatSAX;
import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

/******************************************************************
 * SAX implementation of TableColumn.
 ******************************************************************/

public class TableColumnSAX extends BasicSAXDelegate
{
    protected TableColumn m_TableColumn;
    private String m_Tag;

    public TableColumnSAX()
    {
        this("table-column");
    }
    public TableColumnSAX(String tag)
    {
        m_Tag = tag;
        setTableColumn(new TableColumn());
    }

    public String getTag()
    {
        return m_Tag;
    }

    protected void setTableColumn(TableColumn obj)
    {
        m_TableColumn = obj;
    }

    @Override
    public Object getObject()
    {
        return m_TableColumn;
    }

    @Override
    protected void doStart(String localName, Attributes atts)
    {
        // Attributes are read only from the first start tag named m_Tag, while
        // m_AttributesInitialized is false; any other unknown name goes to BasicSAXDelegate.
        if (!m_AttributesInitialized && localName.equals(m_Tag))
        {
            initAttributes(atts);
        }
        else if (localName.equals("format"))
        {
            m_Delegate = new FormatSAX("format");
        }
        else if (localName.equals("cell-render"))
        {
            m_Delegate = new CellRenderSAX("cell-render");
        }
        else
        {
            super.doStart(localName, atts);
        }
    }
    @Override
    protected void initAttributes(Attributes atts)
    {
        // A missing attribute yields null, which replaces the Left alignment defaults with null.
        m_TableColumn.setName(atts.getValue("name"));
        m_TableColumn.setHeaderText(atts.getValue("header-text"));
        m_TableColumn.setTextAlignment(atts.getValue("text-align"));
        m_TableColumn.setIconAlignment(atts.getValue("icon-align"));

        String attValue;
        attValue = atts.getValue("show-text");
        // A flag changes only when its attribute is present; any value other than exactly Yes,
        // case-sensitive, sets it to false.
        if (attValue != null)
        {
            m_TableColumn.setShowText("Yes".equals(attValue));
        }

        attValue = atts.getValue("show-icon");
        if (attValue != null)
        {
            m_TableColumn.setShowIcon("Yes".equals(attValue));
        }


        super.initAttributes(atts);
    }
    @Override
    protected void doEnd(String localName)
    {
        if (localName.equals("format"))
        {
            Object value = ((Format)m_Delegate.getObject());
            m_TableColumn.setFormat((Format)value);
        }
        else if (localName.equals("cell-render"))
        {
            Object value = ((CellRender)m_Delegate.getObject());
            m_TableColumn.addCellRender((CellRender)value);
        }
        else
        {
            super.doEnd(localName);
        }
    }
};
