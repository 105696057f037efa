/*
 * Writes a Reference bean as one SAX element whose Title and RefId become attributes, followed by
 * whatever the LogicalElementSAXOut superclass adds as attributes and children. It adds no child
 * content of its own.
 */
package com.alvator.report2.logical.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class ReferenceSAXOut extends LogicalElementSAXOut
{

  public String getTagName()
  {
    return "reference";
  }

  /**
   * Attributes are built before startElement because they travel with the start tag. The element
   * name comes from the bean.
   */
  public void output(ISAXOut outputter, IBean b)
  {
    Reference bean = (Reference)b;
    AttributesImpl attrs = new AttributesImpl();
    buildAttributes(bean, attrs);
    outputter.startElement(b.getTagName(), attrs);
    outputChild(outputter, bean);
    outputChildren(outputter, bean);
    outputter.endElement(b.getTagName());
  }

  /**
   * Writes the same content under an element name chosen by the caller.
   */
  public void output(ISAXOut outputter, IBean b, String tag)
  {
    Reference bean = (Reference)b;
    AttributesImpl attrs = new AttributesImpl();
    buildAttributes(bean, attrs);
    outputter.startElement(tag, attrs);
    outputChild(outputter, bean);
    outputChildren(outputter, bean);
    outputter.endElement(tag);
  }

  /**
   * A null title or id adds no attribute, so ReferenceSAX reads it back as absent and sets null,
   * not an empty string.
   */
  public void buildAttributes(Reference bean, AttributesImpl attrs)
  {
    String tmp = bean.getTitle();
    if (null != tmp)
    {
      String key = "Title";
      attrs.addAttribute("", key, key, "CDATA", tmp);
    }
    tmp = bean.getRefId();
    if (null != tmp)
    {
      String key = "RefId";
      attrs.addAttribute("", key, key, "CDATA", tmp);
    }
    super.buildAttributes(bean, attrs);
  }

  public void outputChild(ISAXOut outputter, Reference bean)
  {
    super.outputChild(outputter, bean);
  }

  public void outputChildren(ISAXOut outputter, Reference bean)
  {
    super.outputChildren(outputter, bean);
  }

}
