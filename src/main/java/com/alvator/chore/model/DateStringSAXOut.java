/*
 * Writes a DateString as a single element that has only attributes. buildAttributes turns the
 * bean's fields into SAX attributes, and output wraps them in a start and end pair named by the
 * bean's tag or by the caller. The child hooks are empty, so nothing is emitted between start and
 * end.
 */
package com.alvator.chore.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class DateStringSAXOut implements IBeanSAXOut {


    public String getTagName() {
        return "date";
    }

    public void output(ISAXOut outputter, IBean b) {
        DateString bean = (DateString) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }

    public void output(ISAXOut outputter, IBean b, String tag) {
        DateString bean = (DateString) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    /**
     * Mirrors DateString.copyAttrs. Each attribute uses an empty namespace URI, and both its local
     * and qualified names are the attribute name.
     */
    public void buildAttributes(DateString bean, AttributesImpl attrs) {

        String strValue = bean.getValue();
        String strName;
        // Null value and remark are left out, so DateStringSAX reads them back as null.
        if (strValue != null) {
            strName = "value";
            attrs.addAttribute("", strName, strName, "CDATA", strValue);
        }
        strName = "repeated-every-year";
        // The flag is written every time, so false comes out as an explicit "No", which
        // DateStringSAX reads back as false.
        attrs.addAttribute("", strName, strName, "CDATA", bean.isRepeatedYearly() ? "Yes" : "No");
        strValue = bean.getRemark();
        if (strValue != null) {
            strName = "remark";
            attrs.addAttribute("", strName, strName, "CDATA", strValue);
        }
    }

    public void outputChild(ISAXOut outputter, DateString bean) {


    }

    public void outputChildren(ISAXOut outputter, DateString bean) {


    }
}
