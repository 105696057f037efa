/*
 * Writes a Depends bean as an element whose only possible attribute is view. The element is opened
 * under the bean's tag or a given tag, and the empty child hooks run before it is closed.
 */
package com.alvator.perspective.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class DependsSAXOut
  implements IBeanSAXOut
{



public DependsSAXOut()
{}

public String getTagName()
{
  return "depends";
}



//
// Output Methods
//
public void output(ISAXOut outputter, IBean b)
{
  // The cast throws ClassCastException for any bean that is not a Depends.
  Depends bean = (Depends)b;
  AttributesImpl attrs = new AttributesImpl();
  buildAttributes(bean, attrs);
  outputter.startElement(b.getTagName(), attrs);
  outputChild(outputter, bean);
  outputChildren(outputter, bean);
  outputter.endElement(b.getTagName());
}

public void output(ISAXOut outputter, IBean b, String tag)
{
  Depends bean = (Depends)b;
  AttributesImpl attrs = new AttributesImpl();
  buildAttributes(bean, attrs);
  outputter.startElement(tag, attrs);
  outputChild(outputter, bean);
  outputChildren(outputter, bean);
  outputter.endElement(tag);
}


public void buildAttributes(Depends bean, AttributesImpl attrs)
{
  String name;
  
  {
    // A null view yields an element with no attributes at all.
    String value = bean.getView();
    if (value != null)
    {
      name = "view";
      attrs.addAttribute("", name, name, "CDATA", value);
    }
  }
  
}

/**
 * Depends has no nested content, so both child hooks write nothing.
 */
public void outputChild(ISAXOut outputter, Depends bean)
{
}

public void outputChildren(ISAXOut outputter, Depends bean)
{
}


};
