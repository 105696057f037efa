/*
 * Serializes an OnFailure bean under "on-failure" or a tag the caller gives. The retry attribute
 * and the composite attributes come first, then the composite's child content.
 */
package com.alvator.chore.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class OnFailureSAXOut extends CompositeTaskSAXOut
{
  public String getTagName()
  {
    return "on-failure";
  }

  public void output(ISAXOut outputter, IBean b)
  {
    OnFailure bean = (OnFailure)b;
    AttributesImpl attrs = new AttributesImpl();
    buildAttributes(bean,attrs);
    outputter.startElement(b.getTagName(),attrs);
    // The child hooks run between the start and end tags, so nested elements land inside this
    // element.
    outputChild(outputter,bean);
    outputChildren(outputter,bean);
    outputter.endElement(b.getTagName());
  }

  public void output(ISAXOut outputter, IBean b, String tag)
  {
    OnFailure bean = (OnFailure)b;
    AttributesImpl attrs = new AttributesImpl();
    buildAttributes(bean,attrs);
    outputter.startElement(tag,attrs);
    outputChild(outputter,bean);
    outputChildren(outputter,bean);
    outputter.endElement(tag);
  }

  public void buildAttributes(OnFailure bean, AttributesImpl attrs)
  {
    String name;
    name = "retry";
    // Retry is written in every case, with no namespace, before the base class adds its
    // attributes, e.g. retry 2 becomes retry="2".
    attrs.addAttribute("",name,name,"CDATA",Integer.toString(bean.getRetry()));
    super.buildAttributes(bean,attrs);
  }

  public void outputChild(ISAXOut outputter, OnFailure bean)
  {
    super.outputChild(outputter,bean);
  }

  public void outputChildren(ISAXOut outputter, OnFailure bean)
  {
    super.outputChildren(outputter,bean);
  }
}
