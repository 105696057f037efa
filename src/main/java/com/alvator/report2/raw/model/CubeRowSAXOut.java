/*
 * Writes a CubeRow bean as a cube-row element through an ISAXOut: attributes are collected first,
 * then the start tag, the inherited CubeHeader content and the end tag are emitted. Only the two
 * width attributes are added here; the rest come from the superclass.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class CubeRowSAXOut extends CubeHeaderSAXOut
{
  public CubeRowSAXOut()
  {
  }

  /**
   * Return the tag name of this SAXOut (e.g. the tag name of "output()")
   */
  public String getTagName()
  {
    return "cube-row";
  }

  /**
   * Output the given IBean as XML.
   *
  * @param outputter the SAXOut we are working for.
  * @param item object to be output.
   */
  public void output(ISAXOut outputter, IBean item)
  {
    CubeRow bean = (CubeRow) item;

    AttributesImpl atts = new AttributesImpl();
    buildAttributes(bean, atts);

    // The element name comes from the bean's own getTagName; the overload below lets a parent pick
    // the name instead.
    outputter.startElement(item.getTagName(), atts);
    outputChild(outputter, bean);
    outputChildren(outputter, bean);
    outputter.endElement(item.getTagName());
  }

  public void output(ISAXOut outputter, IBean item, String tag)
  {
    CubeRow bean = (CubeRow) item;

    AttributesImpl atts = new AttributesImpl();
    buildAttributes(bean, atts);

    outputter.startElement(tag, atts);
    outputChild(outputter, bean);
    outputChildren(outputter, bean);
    outputter.endElement(tag);
  }

  public void buildAttributes(CubeRow bean, AttributesImpl atts)
  {
    int offset = CubeRow.getIndexOffset();

    String strValue;
    Object value;

    // Slot offset + 0 holds the override type as a String and offset + 1 the width as an Integer;
    // a null slot means unset, so no attribute is written.
    value = bean.getLocalPropertyValue(offset + (1-1));
    if (value != null)
      atts.addAttribute("", strValue = "width-override-type", strValue, "CDATA", (String) value);


    strValue = "width-override";
    offset = CubeRow.getIndexOffset();
    value = bean.getLocalPropertyValue(offset + (2-1));
    if (value != null)
      atts.addAttribute("", strValue, strValue, "CDATA", ((Integer) value).toString());

    // Superclass attributes are appended after width-override.
    super.buildAttributes(bean, atts);
  }

  public void outputChild(ISAXOut outputter, CubeRow bean)
  {
    super.outputChild(outputter, bean);

  }

  public void outputChildren(ISAXOut outputter, CubeRow bean)
  {
    super.outputChildren(outputter, bean);

  }

}
