/*
 * Writes a DayOfWeek as an element that has only attributes. buildAttributes adds value when it is
 * set, and output wraps that in start and end events named by the bean's tag or by the caller's
 * tag. The child hooks are empty, so nothing appears inside the element.
 */
package com.alvator.chore.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class DayOfWeekSAXOut implements IBeanSAXOut {


    public String getTagName() {
        return "day-of-week";
    }

    public void output(ISAXOut outputter, IBean b) {

        DayOfWeek bean = (DayOfWeek) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }

    public void output(ISAXOut outputter, IBean b, String tag) {
        DayOfWeek bean = (DayOfWeek) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    public void buildAttributes(DayOfWeek bean, AttributesImpl attrs) {

        String strValue;
        strValue = (bean.getValue());
        String strName;
        // A null value leaves the attribute list empty, giving a bare element that DayOfWeekSAX
        // reads back as null.
        if (strValue != null) {
            strName = "value";
            attrs.addAttribute("", strName, strName, "CDATA", strValue);
        }
    }

    public void outputChild(ISAXOut outputter, DayOfWeek bean) {


    }

    public void outputChildren(ISAXOut outputter, DayOfWeek bean) {

    }
}
