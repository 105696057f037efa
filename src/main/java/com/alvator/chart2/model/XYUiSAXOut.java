/*
 * Writes an XYUi out as SAX events in the form XYUiSAX reads back. Both output overloads build
 * attributes, open the element, emit the child parts and close it. They differ only in whether the
 * tag name comes from the bean or from the caller. Gridline flags are added before the superclass
 * attributes, and the five parts are emitted after the superclass children.
 */
package com.alvator.chart2.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class XYUiSAXOut extends AbstractUiSAXOut {
  public String getTagName() {
    return "xy-ui";
  }

  public void output(ISAXOut outputter, IBean b) {
    XYUi bean = (XYUi)b;
    AttributesImpl attrs = new AttributesImpl();
    buildAttributes(bean, attrs);
    outputter.startElement(b.getTagName(), attrs);
    outputChild(outputter, bean);
    outputChildren(outputter, bean);
    outputter.endElement(b.getTagName());
  }

  /**
   * Used when the element must carry a name other than the bean's own tag, matching XYUiSAX's
   * constructor that takes a tag.
   */
  public void output(ISAXOut outputter, IBean b, String tag) {
    XYUi bean = (XYUi)b;
    AttributesImpl attrs = new AttributesImpl();
    buildAttributes(bean, attrs);
    outputter.startElement(tag, attrs);
    outputChild(outputter, bean);
    outputChildren(outputter, bean);
    outputter.endElement(tag);
  }

  public void buildAttributes(XYUi bean, AttributesImpl attrs) {
    String domainName = "domain-gridlines-visible";
    // Empty namespace URI, CDATA type, and a "Yes"/"No" value that XYUiSAX maps back to the
    // boolean.
    attrs.addAttribute("", domainName, domainName, "CDATA", bean.isDomainGridlinesVisible() ? "Yes" : "No");
    String rangeName = "range-gridlines-visible";
    attrs.addAttribute("", rangeName, rangeName, "CDATA", bean.isRangeGridlinesVisible() ? "Yes" : "No");
    super.buildAttributes(bean, attrs);
  }

  public void outputChild(ISAXOut outputter, XYUi bean) {
    super.outputChild(outputter, bean);
    // These tag names must match the ones XYUiSAX tests in doStart and doEnd, or the written parts
    // will not be read back into the same fields.
    outputter.output(bean.getXAxis(), "x-axis");
    outputter.output(bean.getYAxis(), "y-axis");
    outputter.output(bean.getValue(), "value");
    outputter.output(bean.getPositivePosition(), "positive");
    outputter.output(bean.getNegativePosition(), "negative");
  }

  public void outputChildren(ISAXOut outputter, XYUi bean) {
    super.outputChildren(outputter, bean);
  }
}
