/*
 * Writes a TableColumn as SAX events: a start element with attributes, the format child, every
 * cell render, then the matching end element. The two output overloads differ only in where the
 * element name comes from, either the bean's getTagName or a tag the caller passes.
 * buildAttributes uses the same attribute names that TableColumnSAX reads.
 */
package com.alvator.perspective.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/******************************************************************
 * SAXOutput for <code>TableColumn</code> elements.
 ******************************************************************/

public class TableColumnSAXOut implements IBeanSAXOut
{
    /**
     * Tag to be output when an empty element occurs.
     */
    public String getTagName()
    {
        return "table-column";
    }

    /**
     * Output TableColumn data does not include an element name.
     */
    @Override
    public void output(ISAXOut outputter, IBean item)
    {
        TableColumn bean = (TableColumn)item;

        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);

        // The children are written between start and end so they nest inside this element, with
        // the format before the cell renders.
        outputter.startElement(item.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(item.getTagName());
    }

    /**
     * Output TableColumn data by defining an element name.
     */
    @Override
    public void output(ISAXOut outputter, IBean item, String tag)
    {
        TableColumn bean = (TableColumn)item;

        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);

        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    /**
     * Build attributes for TableColumn data.
     */
    public void buildAttributes(TableColumn bean, AttributesImpl attrs)
    {
        String value;

        // A null string is left out rather than written empty; each attribute has no namespace URI
        // and the type CDATA.
        if ((value = bean.getName()) != null)
        {
            String name = "name";
            attrs.addAttribute("", name, name, "CDATA", value);
        }

        if ((value = bean.getHeaderText()) != null)
        {
            String name = "header-text";
            attrs.addAttribute("", name, name, "CDATA", value);
        }

        if ((value = bean.getTextAlignment()) != null)
        {
            String name = "text-align";
            attrs.addAttribute("", name, name, "CDATA", value);
        }

        if ((value = bean.getIconAlignment()) != null)
        {
            String name = "icon-align";
            attrs.addAttribute("", name, name, "CDATA", value);
        }

        // The flags are always present, spelled Yes or No, which is the exact value TableColumnSAX
        // tests for.
        String name = "show-text";
        attrs.addAttribute("", name, name, "CDATA", bean.isShowText() ? "Yes" : "No");
        name = "show-icon";
        attrs.addAttribute("", name, name, "CDATA", bean.isShowIcon() ? "Yes" : "No");
    }

    /**
     * Output any element (not attribute) child of a parent.
     */
    public void outputChild(ISAXOut outputter, TableColumn bean)
    {
        // The format is passed even when it is null, under the element name format.
        outputter.output(bean.getFormat(), "format");
    }

    /**
     * Output any child elements.
     */
    public void outputChildren(ISAXOut outputter, TableColumn bean)
    {
        outputter.output(bean.getCellRenderIterator());
    }
}
