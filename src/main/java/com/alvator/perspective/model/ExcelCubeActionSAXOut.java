/*
 * Writes an ExcelCubeAction as an element. It adds an optional content attribute ahead of the
 * attributes from ActionSAXOut and leaves nested content to the superclass.
 */
package com.alvator.perspective.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class ExcelCubeActionSAXOut
  extends ActionSAXOut
{

public ExcelCubeActionSAXOut()
{
  super();
}

public String getTagName()
{
  return "excel-cube";
}



//
// Output Methods
//
public void output(ISAXOut outputter, IBean b)
{
  // The cast throws ClassCastException for any bean that is not an ExcelCubeAction.
  ExcelCubeAction bean = (ExcelCubeAction)b;
  AttributesImpl attrs = new AttributesImpl();
  buildAttributes(bean, attrs);
  outputter.startElement(b.getTagName(), attrs);
  outputChild(outputter, bean);
  outputChildren(outputter, bean);
  outputter.endElement(b.getTagName());
}

public void output(ISAXOut outputter, IBean b, String tag)
{
  ExcelCubeAction bean = (ExcelCubeAction)b;
  AttributesImpl attrs = new AttributesImpl();
  buildAttributes(bean, attrs);
  outputter.startElement(tag, attrs);
  outputChild(outputter, bean);
  outputChildren(outputter, bean);
  outputter.endElement(tag);
}


public void buildAttributes(ExcelCubeAction bean, AttributesImpl attrs)
{
  String name;
  
  {
    java.lang.String value = bean.getContent();
    // Null content is omitted instead of written empty.
    if (value != null)
    {
      name = "content";
      attrs.addAttribute("", name, name, "CDATA", value);
    }
  }
  
  // Action's attributes follow content in the attribute list.
  super.buildAttributes(bean, attrs);
}

public void outputChild(ISAXOut outputter, ExcelCubeAction bean)
{
  // Both child hooks only delegate, because this action adds no nested content of its own.
  super.outputChild(outputter, bean);
}

public void outputChildren(ISAXOut outputter, ExcelCubeAction bean)
{
  super.outputChildren(outputter, bean);
}


};
