/*
 * Writes a SubReport back out as SAX events: the start tag with attributes, then the superclass
 * child content, then a "parameters" wrapper holding each parameter. Only locally set values
 * become attributes, using the same names and Yes/No form that SubReportSAX reads.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class SubReportSAXOut extends RawElementSAXOut {
  public String getTagName() { return "sub-report"; }

  /**
   * Uses the bean's own tag name. The three-argument overload is the same except that the caller
   * supplies the tag.
   */
  public void output(ISAXOut outputter, IBean b) {
    SubReport bean = (SubReport) b;
    AttributesImpl attrs = new AttributesImpl();
    buildAttributes(bean, attrs);
    outputter.startElement(b.getTagName(), attrs);
    outputChild(outputter, bean);
    outputChildren(outputter, bean);
    outputter.endElement(b.getTagName());
  }

  public void output(ISAXOut outputter, IBean b, String tag) {
    SubReport bean = (SubReport) b;
    AttributesImpl attrs = new AttributesImpl();
    buildAttributes(bean, attrs);
    outputter.startElement(tag, attrs);
    outputChild(outputter, bean);
    outputChildren(outputter, bean);
    outputter.endElement(tag);
  }

  /**
   * Each offset + n - 1 is the absolute index of the nth own property, in the order of SubReport's
   * name table. Unset (null) values produce no attribute, and own attributes come before the
   * superclass's.
   */
  public void buildAttributes(SubReport bean, AttributesImpl attrs) {
    int offset = SubReport.getIndexOffset();
    String value = (String) bean.getLocalPropertyValue(offset + 1 - 1);
    if (value != null) {
      String name = "report";
      attrs.addAttribute("", name, name, "CDATA", value);
    }
    offset = SubReport.getIndexOffset();
    value = (String) bean.getLocalPropertyValue(offset + 2 - 1);
    if (value != null) {
      String name = "section";
      attrs.addAttribute("", name, name, "CDATA", value);
    }
    offset = SubReport.getIndexOffset();
    value = (String) bean.getLocalPropertyValue(offset + 3 - 1);
    if (value != null) {
      String name = "data-source";
      attrs.addAttribute("", name, name, "CDATA", value);
    }
    String name = "keep-together";
    offset = SubReport.getIndexOffset();
    Boolean boolVal = (Boolean) bean.getLocalPropertyValue(offset + 4 - 1);
    if (boolVal != null)
      attrs.addAttribute("", name, name, "CDATA", boolVal.booleanValue() ? "Yes" : "No");
    super.buildAttributes(bean, attrs);
  }

  public void outputChild(ISAXOut outputter, SubReport bean) {
    super.outputChild(outputter, bean);
  }

  public void outputChildren(ISAXOut outputter, SubReport bean) {
    super.outputChildren(outputter, bean);
    // The wrapper is always written, even when the parameter list is empty.
    outputter.startElement("parameters", new AttributesImpl());
    outputter.output(bean.getParameterIterator());
    outputter.endElement("parameters");
  }
}
