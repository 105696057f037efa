/*
 * Writes a CategoryUi out as SAX events. The start tag carries the gridline flags and AbstractUi's
 * attributes. The five child beans follow under the element names CategoryUiSAX reads, then the
 * end tag. The two output methods differ only in whether the element name comes from the bean's
 * getTagName or from the caller.
 */
package com.alvator.chart2.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class CategoryUiSAXOut
    extends AbstractUiSAXOut
{
    public String getTagName()
    {
        return "category-ui";
    }

    public void output(ISAXOut outputter, IBean b)
    {
        CategoryUi bean = (CategoryUi)b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }

    public void output(ISAXOut outputter, IBean b, String tag)
    {
        CategoryUi bean = (CategoryUi)b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    /**
     * Both flags are always written, as "Yes" or "No", ahead of the base class's attributes.
     */
    public void buildAttributes(CategoryUi bean, AttributesImpl attrs)
    {
        String domainName = "domain-gridlines-visible";
        attrs.addAttribute("", domainName, domainName, "CDATA", bean.isDomainGridlinesVisible() ? "Yes" : "No");
        String rangeName = "range-gridlines-visible";
        attrs.addAttribute("", rangeName, rangeName, "CDATA", bean.isRangeGridlinesVisible() ? "Yes" : "No");
        super.buildAttributes(bean, attrs);
    }

    /**
     * AbstractUiSAXOut's children come first, then the five children in a fixed order, each under
     * the tag that CategoryUiSAX.doStart recognises.
     */
    public void outputChild(ISAXOut outputter, CategoryUi bean)
    {
        super.outputChild(outputter, bean);
        outputter.output(bean.getKeyAxis(), "key-axis");
        outputter.output(bean.getValueAxis(), "value-axis");
        outputter.output(bean.getValue(), "value");
        outputter.output(bean.getPositivePosition(), "positive");
        outputter.output(bean.getNegativePosition(), "negative");
    }

    /**
     * Adds nothing beyond the base class's outputChildren.
     */
    public void outputChildren(ISAXOut outputter, CategoryUi tableLayoutData)
    {
        super.outputChildren(outputter, tableLayoutData);
    }

}
