/*
 * Writes a DayOfMonth as an element whose only attribute is value. output opens the element under
 * the bean's tag or a given one, adds that attribute and closes it, with empty child hooks in
 * between.
 */
package com.alvator.chore.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class DayOfMonthSAXOut implements IBeanSAXOut {


    public String getTagName() {
        return "day-of-month";
    }

    public void output(ISAXOut outputter, IBean b) {

        DayOfMonth bean = (DayOfMonth) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }

    public void output(ISAXOut outputter, IBean b, String tag) {
        DayOfMonth bean = (DayOfMonth) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    public void buildAttributes(DayOfMonth bean, AttributesImpl attrs) {

        String strValue;
        // Always written as plain decimal text, such as 15 as "15" or an unset bean as "0". The
        // "pt" form DayOfMonthSAX accepts is never produced, so a value read from "3pt" is written
        // back as "60".
        strValue = Integer.toString(bean.getValue());
        String strName = "value";
        attrs.addAttribute("", strName, strName, "CDATA", strValue);
    }

    public void outputChild(ISAXOut outputter, DayOfMonth bean) {


    }

    public void outputChildren(ISAXOut outputter, DayOfMonth bean) {


    }
}
