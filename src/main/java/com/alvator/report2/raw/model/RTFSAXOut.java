/*
 * Serializes an RTF bean as an rtf element through SAX, mirroring what RTFSAX reads. Values are
 * read with getLocalPropertyValue instead of the resolving getters, so anything that comes only
 * from styles or defaults is not written. Show-as-image and image resolution become attributes. A
 * control source that is set is written as a nested control-source element after the superclass's
 * child content.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class RTFSAXOut extends RawElementSAXOut {

  public String getTagName() {
    return "rtf";
  }

  public void output(ISAXOut outputter, IBean b) {
    RTF bean = (RTF)b;
    AttributesImpl attrs = new AttributesImpl();
    buildAttributes(bean, attrs);
    outputter.startElement(b.getTagName(), attrs);
    outputChild(outputter, bean);
    outputChildren(outputter, bean);
    outputter.endElement(b.getTagName());
  }

  public void output(ISAXOut outputter, IBean b, String tag) {
    RTF bean = (RTF)b;
    AttributesImpl attrs = new AttributesImpl();
    buildAttributes(bean, attrs);
    outputter.startElement(tag, attrs);
    outputChild(outputter, bean);
    outputChildren(outputter, bean);
    outputter.endElement(tag);
  }

  public void buildAttributes(RTF bean, AttributesImpl attrs) {
    String name = "show-as-image";
    int offset = RTF.getIndexOffset();
    // offset + 1 - 1 is local slot 0, show-as-image. True writes Yes and false writes No, which
    // RTFSAX reads back.
    Boolean value = (Boolean)bean.getLocalPropertyValue(offset + 1 - 1);
    if (value != null)
      attrs.addAttribute("", name, name, "CDATA", value.booleanValue() ? "Yes" : "No");
    String name1 = "image-resolution";
    int offset1 = RTF.getIndexOffset();
    // Slot 1 is image resolution, written in decimal.
    Integer value1 = (Integer)bean.getLocalPropertyValue(offset1 + 2 - 1);
    if (value1 != null)
      attrs.addAttribute("", name1, name1, "CDATA", value1.toString());
    super.buildAttributes(bean, attrs);
  }

  public void outputChild(ISAXOut outputter, RTF bean) {
    super.outputChild(outputter, bean);
    int offset = RTF.getIndexOffset();
    // Slot 2 is the control source. It is written after the superclass's children, under the tag
    // control-source that RTFSAX watches for.
    IBean value = (IBean)bean.getLocalPropertyValue(offset + 3 - 1);
    if (value != null)
      outputter.output(value, "control-source");
  }

  public void outputChildren(ISAXOut outputter, RTF bean) {
    super.outputChildren(outputter, bean);
  }
}
