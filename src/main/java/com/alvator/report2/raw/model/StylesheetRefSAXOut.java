/*
 * Writes a StylesheetRef as a single SAX element. Its only possible attribute is "name", and the
 * element has no content because both child hooks are empty. The two output methods differ only in
 * where the tag comes from: the bean's tag name or the caller's argument.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class StylesheetRefSAXOut implements IBeanSAXOut
{
  public String getTagName()
  {
    return "stylesheet-ref";
  }

  public void output(ISAXOut outputter, IBean element)
  {
    StylesheetRef bean= (StylesheetRef) element;
    AttributesImpl attrs= new AttributesImpl();
    buildAttributes(bean, attrs);

    outputter.startElement(element.getTagName(), attrs);
    outputChild(outputter, bean);
    outputChildren(outputter, bean);
    outputter.endElement(element.getTagName());
  }

  public void output(ISAXOut outputter, IBean element, String tag)
  {
    StylesheetRef bean= (StylesheetRef) element;
    AttributesImpl attrs= new AttributesImpl();
    buildAttributes(bean, attrs);

    outputter.startElement(tag, attrs);
    outputChild(outputter, bean);
    outputChildren(outputter, bean);
    outputter.endElement(tag);
  }

  public void buildAttributes(StylesheetRef bean, AttributesImpl attrs)
  {
    int offset= StylesheetRef.getIndexOffset();
    String value;

    
    // Index offset+1-1 is the name property. The local value is read directly, so an unset name
    // writes no attribute rather than a default. A set name is written already trimmed.
    value= (String) bean.getLocalPropertyValue(offset+1-1);
    if( value!= null )
    {
        String name= "name";
        attrs.addAttribute("", name, name, "CDATA", value);
    }
  }

  /**
   * Empty, so the element has no content.
   */
  public void outputChild(ISAXOut outputter, StylesheetRef bean)
  {
  }

  public void outputChildren(ISAXOut outputter, StylesheetRef bean)
  {
  }

}
