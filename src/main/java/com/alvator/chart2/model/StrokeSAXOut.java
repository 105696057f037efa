/*
 * Writes a Stroke as a single empty SAX element whose attributes match what StrokeSAX reads. Both
 * output overloads build the attributes, open the element, call the empty child hooks and close
 * it. The only difference is whether the tag comes from the bean or from the caller.
 */
package com.alvator.chart2.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class StrokeSAXOut implements IBeanSAXOut {

  public StrokeSAXOut() {
  }

  public String getTagName() {
    return "Stroke";
  }

  public void output(ISAXOut outputter, IBean b) {
    Stroke bean = (Stroke) b;
    AttributesImpl attrs = new AttributesImpl();
    buildAttributes(bean, attrs);
    outputter.startElement(b.getTagName(), attrs);
    outputChild(outputter, bean);
    outputChildren(outputter, bean);
    outputter.endElement(b.getTagName());
  }

  public void output(ISAXOut outputter, IBean b, String tag) {
    Stroke bean = (Stroke) b;
    AttributesImpl attrs = new AttributesImpl();
    buildAttributes(bean, attrs);
    outputter.startElement(tag, attrs);
    outputChild(outputter, bean);
    outputChildren(outputter, bean);
    outputter.endElement(tag);
  }

  /**
   * All four values are always written. Float.toString output such as "1.0" or "10.0" parses back
   * with Float.parseFloat, and join is written under "type".
   */
  public void buildAttributes(Stroke bean, AttributesImpl attrs) {
    attrs.addAttribute("", "width", "width", "CDATA", Float.toString(bean.getWidth()));
    attrs.addAttribute("", "cap", "cap", "CDATA", Integer.toString(bean.getCap()));
    attrs.addAttribute("", "type", "type", "CDATA", Integer.toString(bean.getJoin()));
    attrs.addAttribute("", "miter-limit", "miter-limit", "CDATA", Float.toString(bean.getMiterLimit()));
  }

  /**
   * A Stroke has no nested content, so both hooks write nothing and the element is empty.
   */
  public void outputChild(ISAXOut outputter, Stroke bean) {
  }

  public void outputChildren(ISAXOut outputter, Stroke bean) {
  }

}
