/*
 * Writes a Calendar bean to an ISAXOut as a calendar element. It writes the name attribute when
 * set, then the metadata child, then five wrapper elements that hold the repeating children in a
 * fixed order. Both output overloads share these steps and differ only in where the element name
 * comes from.
 */
package com.alvator.chore.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class CalendarSAXOut
     implements IBeanSAXOut {
    public String getTagName() {
        return "calendar";
    }
    public void output(ISAXOut outputter, IBean b) {
        Calendar bean = (Calendar) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }
    public void output(ISAXOut outputter, IBean b, String tag) {
        Calendar bean = (Calendar) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }
    public void buildAttributes(Calendar bean, AttributesImpl attrs) {
        String value;
        String name;
        value = bean.getName();
        if (value != null) {
            name = "name";
            attrs.addAttribute("", name, name, "CDATA", value);
        }
    }
    public void outputChild(ISAXOut outputter, Calendar bean) {
        // Metadata is written under the tag metadata, whatever tag its bean reports. A null
        // metadata is passed straight to the outputter.
        outputter.output(bean.getMetadata(), "metadata");
    }
    /**
     * Each wrapper is opened and closed even when its list is empty, so a Calendar with no
     * children still yields empty daily, weekly, monthly, specific-dates and cron-expressions
     * elements, in that order. The items inside each wrapper come from the bean's live iterator,
     * so the list must not change while output runs.
     */
    public void outputChildren(ISAXOut outputter, Calendar bean) {
        AttributesImpl attrs_1 = new AttributesImpl();
        outputter.startElement("daily", attrs_1);
        outputter.output(bean.getDailyCalendarIterator());
        outputter.endElement("daily");
        AttributesImpl attrs_2 = new AttributesImpl();
        outputter.startElement("weekly", attrs_2);
        outputter.output(bean.getWeeklyCalendarIterator());
        outputter.endElement("weekly");
        AttributesImpl attrs_3 = new AttributesImpl();
        outputter.startElement("monthly", attrs_3);
        outputter.output(bean.getMonthlyCalendarIterator());
        outputter.endElement("monthly");
        AttributesImpl attrs_4 = new AttributesImpl();
        outputter.startElement("specific-dates", attrs_4);
        outputter.output(bean.getSpecificDatesIterator());
        outputter.endElement("specific-dates");
        AttributesImpl attrs_5 = new AttributesImpl();
        outputter.startElement("cron-expressions", attrs_5);
        outputter.output(bean.getCronExpressionsIterator());
        outputter.endElement("cron-expressions");
    }
}
