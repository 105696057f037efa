/*
 * Writes a Stylesheet as an element with no attributes. Its content is its styles, passed to the
 * outputter as an iterator.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class StylesheetSAXOut implements IBeanSAXOut
{
  public String getTagName()
  {
    return "stylesheet";
  }

  public void output(ISAXOut outputter, IBean element)
  {
    Stylesheet bean= (Stylesheet) element;
    AttributesImpl attrs= new AttributesImpl();
    buildAttributes(bean, attrs);

    outputter.startElement(element.getTagName(), attrs);
    outputChild(outputter, bean);
    outputChildren(outputter, bean);
    outputter.endElement(element.getTagName());
  }

  public void output(ISAXOut outputter, IBean element, String tag)
  {
    Stylesheet bean= (Stylesheet) element;
    AttributesImpl attrs= new AttributesImpl();
    buildAttributes(bean, attrs);

    outputter.startElement(tag, attrs);
    outputChild(outputter, bean);
    outputChildren(outputter, bean);
    outputter.endElement(tag);
  }

  public void buildAttributes(Stylesheet bean, AttributesImpl attrs)
  {
  }

  public void outputChild(ISAXOut outputter, Stylesheet bean)
  {
  }

  /**
   * Styles come out in the map's iteration order, which for the default HashMap is unspecified.
   * The written order can therefore differ from the order in which the styles were read.
   */
  public void outputChildren(ISAXOut outputter, Stylesheet bean)
  {
    outputter.output(bean.getStyleIterator());
  }

}
