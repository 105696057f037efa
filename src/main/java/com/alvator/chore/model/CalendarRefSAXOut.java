/*
 * Writes a CalendarRef bean to an ISAXOut as one element with a calendar attribute, which is left
 * out when that value is null. Both output overloads build the attributes, open the element, run
 * the two child hooks and then close it. The hooks are empty, so the element never has content.
 */
package com.alvator.chore.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class CalendarRefSAXOut
     implements IBeanSAXOut {
    public String getTagName() {
        return "calendar-ref";
    }
    public void output(ISAXOut outputter, IBean b) {
        CalendarRef bean = (CalendarRef) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }
    /**
     * Same steps, but the caller's tag names the element instead of the bean's own tag.
     */
    public void output(ISAXOut outputter, IBean b, String tag) {
        CalendarRef bean = (CalendarRef) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }
    public void buildAttributes(CalendarRef bean, AttributesImpl attrs) {
        String value;
        String name;
        value = bean.getCalendar();
        if (value != null) {
            name = "calendar";
            attrs.addAttribute("", name, name, "CDATA", value);
        }
    }
    public void outputChild(ISAXOut outputter, CalendarRef bean) {
    }
    public void outputChildren(ISAXOut outputter, CalendarRef bean) {
    }
}
