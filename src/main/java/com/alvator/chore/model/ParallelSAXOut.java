/*
 * Serializes a Parallel bean under "parallel" or a tag the caller gives. Attributes come first,
 * then the composite's child content from the superclass hooks.
 */
package com.alvator.chore.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class ParallelSAXOut extends CompositeTaskSAXOut
{
  public String getTagName()
  {
    return "parallel";
  }

  public void output(ISAXOut outputter, IBean b)
  {
    // The cast throws ClassCastException if b is not a Parallel.
    Parallel bean = (Parallel)b;
    AttributesImpl attrs = new AttributesImpl();
    buildAttributes(bean,attrs);
    outputter.startElement(b.getTagName(),attrs);
    outputChild(outputter,bean);
    outputChildren(outputter,bean);
    outputter.endElement(b.getTagName());
  }

  public void output(ISAXOut outputter, IBean b, String tag)
  {
    Parallel bean = (Parallel)b;
    AttributesImpl attrs = new AttributesImpl();
    buildAttributes(bean,attrs);
    outputter.startElement(tag,attrs);
    outputChild(outputter,bean);
    outputChildren(outputter,bean);
    outputter.endElement(tag);
  }

  public void buildAttributes(Parallel bean, AttributesImpl attrs)
  {
    String name;
    String value;

    value = bean.getThreadCount();

    // The attribute is written only when set, so a bean read without thread-count writes none
    // back.
    if (value != null) {
      name = "thread-count";
      attrs.addAttribute("",name,name,"CDATA",value);
    }

    // The base attributes follow thread-count in the attribute list.
    super.buildAttributes(bean,attrs);
  }

  public void outputChild(ISAXOut outputter, Parallel bean)
  {
    // Leaves all nested task output to CompositeTaskSAXOut.
    super.outputChild(outputter,bean);
  }

  public void outputChildren(ISAXOut outputter, Parallel bean)
  {
    super.outputChildren(outputter,bean);
  }
}
