/*
 * Writes a StyledElement bean as a single SAX element. The element's only attribute is "style",
 * and it has no content because both child hooks are empty. The two output methods match except
 * for the tag: one uses the bean's own tag name and the other uses the tag the caller passes in.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class StyledElementSAXOut implements IBeanSAXOut
{
  public String getTagName()
  {
    return "styled-element";
  }

  public void output(ISAXOut outputter, IBean element)
  {
    StyledElement bean= (StyledElement) element;
    AttributesImpl attrs= new AttributesImpl();
    buildAttributes(bean, attrs);

    outputter.startElement(element.getTagName(), attrs);
    outputChild(outputter, bean);
    outputChildren(outputter, bean);
    outputter.endElement(element.getTagName());
  }

  public void output(ISAXOut outputter, IBean element, String tag)
  {
    StyledElement bean= (StyledElement) element;
    AttributesImpl attrs= new AttributesImpl();
    buildAttributes(bean, attrs);

    outputter.startElement(tag, attrs);
    outputChild(outputter, bean);
    outputChildren(outputter, bean);
    outputter.endElement(tag);
  }

  public void buildAttributes(StyledElement bean, AttributesImpl attrs)
  {
    int offset= StyledElement.getIndexOffset();
    String value;

    
    // offset+1-1 is simply the offset, which is the first property slot of StyledElement. Only the
    // locally set value is read, so when it is null no "style" attribute is written and no default
    // is looked up.
    value= (String) bean.getLocalPropertyValue(offset+1-1);
    if( value!= null )
    {
        String name= "style";
        attrs.addAttribute("", name, name, "CDATA", value);
    }
  }

  /**
   * Empty, so nothing is written between the start and end tags.
   */
  public void outputChild(ISAXOut outputter, StyledElement bean)
  {
  }

  public void outputChildren(ISAXOut outputter, StyledElement bean)
  {
  }

}
