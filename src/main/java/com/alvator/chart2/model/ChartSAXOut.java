/*
 * Writes a Chart as SAX events: a start element with the category, type, locale and
 * background-colour attributes, then the chart type, group and on-configure script, then the end
 * element. Attributes that are null on the bean are left out. ChartSAX in turn leaves category and
 * type null, and locale and colour unset, when they are absent. The two output methods differ only
 * in where the element name comes from.
 */
package com.alvator.chart2.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;
import com.alvator.ui.StandardColor;

import java.util.Locale;

import org.xml.sax.helpers.AttributesImpl;

public class ChartSAXOut
    implements IBeanSAXOut
{
    public String getTagName()
    {
        return "chart";
    }

    public void output(ISAXOut outputter, IBean b)
    {
        Chart bean = (Chart)b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }

    public void output(ISAXOut outputter, IBean b, String tag)
    {
        Chart bean = (Chart)b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    public void buildAttributes(Chart bean, AttributesImpl attrs)
    {
        String category = bean.getCategory();
        if (category != null)
        {
            String name = "category";
            attrs.addAttribute("", name, name, "CDATA", category);
        }
        String type = bean.getType();
        if (type != null)
        {
            String name = "type";
            attrs.addAttribute("", name, name, "CDATA", type);
        }
        // Locale.toString gives values such as "en_US", which ChartSAX turns back into a Locale
        // with BeanUtil.buildLocale.
        String localeName = "locale";
        Locale locale = bean.getLocale();
        if (locale != null)
        {
            attrs.addAttribute("", localeName, localeName, "CDATA", locale.toString());
        }
        String backgroundColorName = "background-color";
        // The colour attribute is written only when getColorName returns a name, as in
        // Chart.copyAttrs.
        String colorName = StandardColor.getColorName(bean.getBackgroundColor());
        if (colorName != null)
        {
            attrs.addAttribute("", backgroundColorName, backgroundColorName, "CDATA", colorName);
        }
    }

    /**
     * The chart type is passed with no tag name, unlike the group and script, whose fixed names
     * "group" and "on-configure" are the ones ChartSAX.doEnd expects.
     */
    public void outputChild(ISAXOut outputter, Chart bean)
    {
        outputter.output(bean.getChartType());
        outputter.output(bean.getGroup(), "group");
        outputter.output(bean.getOnConfigure(), "on-configure");
    }

    /**
     * A chart has no repeated children, so nothing is written here.
     */
    public void outputChildren(ISAXOut outputter, Chart chart)
    {}


}
