/*
 * Writes a CompositeChart back out as SAX events: one element carrying its attributes, then the
 * superclass child content, its document as a "document" child, and finally the children. Only
 * locally set property values become attributes, so values that come from styles stay unset when
 * CompositeChartSAX reads the output back.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import java.util.Locale;

import org.xml.sax.helpers.AttributesImpl;

public class CompositeChartSAXOut extends RawElementSAXOut {

public String getTagName() {
    return "composite-chart";
}

public void output(ISAXOut outputter, IBean b) {
    CompositeChart bean = (CompositeChart)b;
    AttributesImpl attrs = new AttributesImpl();
    buildAttributes(bean, attrs);
    outputter.startElement(b.getTagName(), attrs);
    outputChild(outputter, bean);
    outputChildren(outputter, bean);
    outputter.endElement(b.getTagName());
}

/**
 * Same as output above, but under the caller's tag instead of the bean's tag name.
 */
public void output(ISAXOut outputter, IBean b, String tag) {
    CompositeChart bean = (CompositeChart)b;
    AttributesImpl attrs = new AttributesImpl();
    buildAttributes(bean, attrs);
    outputter.startElement(tag, attrs);
    outputChild(outputter, bean);
    outputChildren(outputter, bean);
    outputter.endElement(tag);
}

public void buildAttributes(CompositeChart bean, AttributesImpl attrs) {
    // locale
    String name = "locale";
    int offset = CompositeChart.getIndexOffset();
    // offset+1-1 is the locale index; the protected getLocalPropertyValue is reachable because
    // both classes share a package.
    Locale value = (Locale)bean.getLocalPropertyValue(offset+1-1);
    if (value != null) {
    	attrs.addAttribute("", name, name, "CDATA", value.toString());
    }
    // url
    offset = CompositeChart.getIndexOffset();
    // Reading the local value rather than getURL keeps inherited or default values out of the
    // output.
    String svalue = (String)bean.getLocalPropertyValue(offset+2-1);
    if (svalue != null) {
    	name = "url";
    	attrs.addAttribute("", name, name, "CDATA", svalue);
    }
    // url-description
    offset = CompositeChart.getIndexOffset();
    svalue = (String)bean.getLocalPropertyValue(offset+3-1);
    if (svalue != null) {
    	name = "url-description";
    	attrs.addAttribute("", name, name, "CDATA", svalue);
    }
    // url-target
    offset = CompositeChart.getIndexOffset();
    svalue = (String)bean.getLocalPropertyValue(offset+4-1);
    if (svalue != null) {
    	name = "url-target";
    	attrs.addAttribute("", name, name, "CDATA", svalue);
    }
    // image-resolution
    name = "image-resolution";
    offset = CompositeChart.getIndexOffset();
    Integer ivalue = (Integer)bean.getLocalPropertyValue(offset+5-1);
    if (ivalue != null) {
    	attrs.addAttribute("", name, name, "CDATA", ivalue.toString());
    }
    // preview
    name = "preview";
    offset = CompositeChart.getIndexOffset();
    // Written as "Yes" or "No", the form CompositeChartSAX parses back.
    Boolean bvalue = (Boolean)bean.getLocalPropertyValue(offset+6-1);
    if (bvalue != null) {
    	attrs.addAttribute("", name, name, "CDATA", bvalue.booleanValue() ? "Yes" : "No");
    }
    // chart-url
    svalue = bean.getChartURL();
    if (svalue != null) {
    	name = "chart-url";
    	attrs.addAttribute("", name, name, "CDATA", svalue);
    }
    super.buildAttributes(bean, attrs);
}

public void outputChild(ISAXOut outputter, CompositeChart bean) {
    super.outputChild(outputter, bean);
	// Written under "document", the element name for which CompositeChartSAX starts its document
	// delegate.
	outputter.output(bean.getDocument(), "document");
}

public void outputChildren(ISAXOut outputter, CompositeChart bean) {
	super.outputChildren(outputter, bean);
}

}
