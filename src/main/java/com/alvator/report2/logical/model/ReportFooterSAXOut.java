/*
 * Writes a ReportFooter bean as one SAX element. The start tag carries the table-of-contents flag
 * and the BodyPartSAXOut superclass's attributes, then come the superclass's children, then the
 * end tag.
 */
package com.alvator.report2.logical.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class ReportFooterSAXOut extends BodyPartSAXOut
{

  public String getTagName()
  {
    return "report-footer";
  }

  /**
   * Attributes are gathered before startElement because they are part of the start tag. The
   * element name comes from the bean.
   */
  public void output(ISAXOut outputter, IBean b)
  {
    ReportFooter bean = (ReportFooter)b;
    AttributesImpl attrs = new AttributesImpl();
    buildAttributes(bean, attrs);
    outputter.startElement(b.getTagName(), attrs);
    outputChild(outputter, bean);
    outputChildren(outputter, bean);
    outputter.endElement(b.getTagName());
  }

  /**
   * Writes the same output under an element name chosen by the caller.
   */
  public void output(ISAXOut outputter, IBean b, String tag)
  {
    ReportFooter bean = (ReportFooter)b;
    AttributesImpl attrs = new AttributesImpl();
    buildAttributes(bean, attrs);
    outputter.startElement(tag, attrs);
    outputChild(outputter, bean);
    outputChildren(outputter, bean);
    outputter.endElement(tag);
  }

  public void buildAttributes(ReportFooter bean, AttributesImpl attrs)
  {
    {
      String key = "Table_of_Contents";
      // Always written as Yes or No, matching what ReportFooterSAX compares against when reading
      // it back.
      attrs.addAttribute("", key, key, "CDATA", bean.isTableOfContents()  ? "Yes" : "No" );
    }
    super.buildAttributes(bean, attrs);
  }

  public void outputChild(ISAXOut outputter, ReportFooter bean)
  {
    super.outputChild(outputter, bean);
  }

  public void outputChildren(ISAXOut outputter, ReportFooter bean)
  {
    super.outputChildren(outputter, bean);
  }

}
