/*
 * Turns a DataGridType bean into SAX events. Its attributes are the inverted and retain-key-order
 * flags plus whatever ChartTypeSAXOut adds. Its children are the key source, value sources and
 * grid UI, then the interval markers. The two output overloads differ only in the element name:
 * the bean's own tag or one the caller supplies. Each runs buildAttributes before startElement,
 * and outputChild then outputChildren before endElement.
 */
package com.alvator.chart2.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class DataGridTypeSAXOut extends ChartTypeSAXOut
{

    public DataGridTypeSAXOut()
    {
    }

    public String getTagName()
    {
        return "data-grid";
    }

    public void output(ISAXOut outputter, IBean b)
    {
        DataGridType bean = (DataGridType)b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }

    public void output(ISAXOut outputter, IBean b, String tag)
    {
        DataGridType bean = (DataGridType)b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    public void buildAttributes(DataGridType bean, AttributesImpl attrs)
    {
        String invertedName = "inverted";
        // Flags are written as the strings "Yes" and "No", not true/false, so a reader must accept
        // that form.
        attrs.addAttribute("", invertedName, invertedName, "CDATA", bean
                .isInverted() ? "Yes" : "No");
        String retainKeyOrderName = "retain-key-order";
        attrs.addAttribute("", retainKeyOrderName, retainKeyOrderName, "CDATA",
                bean.isRetainKeyOrder() ? "Yes" : "No");
        // This class's two attributes are added before the parent's, so they come first in the
        // attribute list.
        super.buildAttributes(bean, attrs);
    }

    public void outputChild(ISAXOut outputter, DataGridType bean)
    {
        // The parent's single children are written before key-source, value-sources and
        // data-grid-ui.
        super.outputChild(outputter, bean);
        outputter.output(bean.getKeySource(), "key-source");
        outputter.output(bean.getValueSource(), "value-sources");
        outputter.output(bean.getDataGridUi(), "data-grid-ui");
    }

    public void outputChildren(ISAXOut outputter, DataGridType bean)
    {
        super.outputChildren(outputter, bean);
        // The markers go out through an iterator, so each is written under its own tag name.
        outputter.output(bean.getIntervalMarkerIterator());
    }
}
