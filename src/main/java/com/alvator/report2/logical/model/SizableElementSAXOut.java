/*
 * Turns a SizableElement into a SAX element. It builds the attributes, opens the element, writes
 * the single child and then the child list through the inherited methods, and closes the element.
 * The two output methods differ only in where the element name comes from.
 */
package com.alvator.report2.logical.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

@SuppressWarnings("all")
public class SizableElementSAXOut extends LogicalModelElementSAXOut {

  public SizableElementSAXOut() {
    super();
  }

  public String getTagName() {
    return "element";
  }

  public void output(ISAXOut outputter, IBean b) {
    SizableElement bean = (SizableElement)b;

    AttributesImpl attrs = new AttributesImpl();
    buildAttributes(bean, attrs);

    outputter.startElement(b.getTagName(), attrs);

    outputChild(outputter, bean);
    outputChildren(outputter, bean);

    outputter.endElement(b.getTagName());
  }

  public void output(ISAXOut outputter, IBean b, String tag) {
    SizableElement bean = (SizableElement)b;

    AttributesImpl attrs = new AttributesImpl();
    buildAttributes(bean, attrs);

    outputter.startElement(tag, attrs);

    outputChild(outputter, bean);
    outputChildren(outputter, bean);

    outputter.endElement(tag);
  }

  public void buildAttributes(SizableElement bean, AttributesImpl attrs) {
    String value = null;

    // Height and Keep_Together are always present, so an unset element is written as Height "0"
    // and Keep_Together "No"; Split is left out when null.
    value = Integer.toString(bean.getHeight());
    {
      String n = "Height";
      attrs.addAttribute("", n, n, "CDATA", value);
    }

    value = bean.isKeepTogether() ? "Yes" : "No";
    {
      String n = "Keep_Together";
      attrs.addAttribute("", n, n, "CDATA", value);
    }

    value = bean.getSplit();
    if (value != null) {
      String n = "Split";
      attrs.addAttribute("", n, n, "CDATA", value);
    }

    // Parent attributes are added after these, so they follow them in the attribute list.
    super.buildAttributes(bean, attrs);
  }

  public void outputChild(ISAXOut outputter, SizableElement bean) {
    super.outputChild(outputter, bean);
  }

  public void outputChildren(ISAXOut outputter, SizableElement bean) {
    super.outputChildren(outputter, bean);
  }

}
