/*
 * Serializes a RenderReport bean under "render-report" or a tag the caller gives. Task attributes
 * come first, then the superclass's single-child output, the report and target children, and
 * finally any outputChildren content.
 */
package com.alvator.chore.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class RenderReportSAXOut extends TaskSAXOut
{
  public String getTagName()
  {
    return "render-report";
  }

  public void output(ISAXOut outputter, IBean b)
  {
    RenderReport bean = (RenderReport)b;
    AttributesImpl attrs = new AttributesImpl();
    buildAttributes(bean,attrs);
    outputter.startElement(b.getTagName(),attrs);
    outputChild(outputter,bean);
    outputChildren(outputter,bean);
    // The end tag comes after both children, so they are nested inside the element.
    outputter.endElement(b.getTagName());
  }

  public void output(ISAXOut outputter, IBean b, String tag)
  {
    RenderReport bean = (RenderReport)b;
    AttributesImpl attrs = new AttributesImpl();
    buildAttributes(bean,attrs);
    outputter.startElement(tag,attrs);
    outputChild(outputter,bean);
    outputChildren(outputter,bean);
    outputter.endElement(tag);
  }

  public void buildAttributes(RenderReport bean, AttributesImpl attrs)
  {
    // RenderReport adds no attributes of its own.
    super.buildAttributes(bean,attrs);
  }

  public void outputChild(ISAXOut outputter, RenderReport bean)
  {
    super.outputChild(outputter,bean);
    // Report and then target are written after the superclass's child output, each under the fixed
    // tag name that RenderReportSAX looks for.
    outputter.output(bean.getReport(),"report");
    outputter.output(bean.getTarget(),"target");
  }

  public void outputChildren(ISAXOut outputter, RenderReport bean)
  {
    super.outputChildren(outputter,bean);
  }
}
