/*
 * Writes a Discard bean as an element with at most a name attribute. The element is opened under
 * the bean's tag or a caller's tag, and the empty child hooks run before it is closed.
 */
package com.alvator.perspective.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class DiscardSAXOut
  implements IBeanSAXOut
{



public DiscardSAXOut()
{}

public String getTagName()
{
  return "discard";
}



//
// Output Methods
//
public void output(ISAXOut outputter, IBean b)
{
  // The cast throws ClassCastException for any bean that is not a Discard.
  Discard bean = (Discard)b;
  AttributesImpl attrs = new AttributesImpl();
  buildAttributes(bean, attrs);
  outputter.startElement(b.getTagName(), attrs);
  outputChild(outputter, bean);
  outputChildren(outputter, bean);
  outputter.endElement(b.getTagName());
}

public void output(ISAXOut outputter, IBean b, String tag)
{
  Discard bean = (Discard)b;
  AttributesImpl attrs = new AttributesImpl();
  buildAttributes(bean, attrs);
  outputter.startElement(tag, attrs);
  outputChild(outputter, bean);
  outputChildren(outputter, bean);
  outputter.endElement(tag);
}


public void buildAttributes(Discard bean, AttributesImpl attrs)
{
  String name;
  
  {
    // A null name leaves the element without attributes.
    String value = bean.getName();
    if (value != null)
    {
      name = "name";
      attrs.addAttribute("", name, name, "CDATA", value);
    }
  }
  
}

/**
 * Discard has no nested content, so neither child hook writes anything.
 */
public void outputChild(ISAXOut outputter, Discard bean)
{
}

public void outputChildren(ISAXOut outputter, Discard bean)
{
}


};
