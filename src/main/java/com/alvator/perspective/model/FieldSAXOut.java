/*
 * Writes a Field bean as an element whose only possible attribute is name, under the bean's tag or
 * a caller's tag, with no nested content.
 */
package com.alvator.perspective.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class FieldSAXOut
  implements IBeanSAXOut
{



public FieldSAXOut()
{}

public String getTagName()
{
  return "field";
}



//
// Output Methods
//
public void output(ISAXOut outputter, IBean b)
{
  // The cast throws ClassCastException for any bean that is not a Field.
  Field bean = (Field)b;
  AttributesImpl attrs = new AttributesImpl();
  buildAttributes(bean, attrs);
  outputter.startElement(b.getTagName(), attrs);
  outputChild(outputter, bean);
  outputChildren(outputter, bean);
  outputter.endElement(b.getTagName());
}

public void output(ISAXOut outputter, IBean b, String tag)
{
  Field bean = (Field)b;
  AttributesImpl attrs = new AttributesImpl();
  buildAttributes(bean, attrs);
  outputter.startElement(tag, attrs);
  outputChild(outputter, bean);
  outputChildren(outputter, bean);
  outputter.endElement(tag);
}


public void buildAttributes(Field bean, AttributesImpl attrs)
{
  String name;
  
  {
    // A null name leaves the element with no attributes.
    String value = bean.getName();
    if (value != null)
    {
      name = "name";
      attrs.addAttribute("", name, name, "CDATA", value);
    }
  }
  
}

/**
 * Field has no nested content, so both child hooks write nothing.
 */
public void outputChild(ISAXOut outputter, Field bean)
{
}

public void outputChildren(ISAXOut outputter, Field bean)
{
}


};
