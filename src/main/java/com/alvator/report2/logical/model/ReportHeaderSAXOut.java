/*
 * Writes a ReportHeader bean as one SAX element. Its start tag carries the table-of-contents flag,
 * the TOC title and level, and then the BodyPartSAXOut superclass's attributes, and the
 * superclass's children follow before the end tag.
 */
package com.alvator.report2.logical.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class ReportHeaderSAXOut extends BodyPartSAXOut
{

  public String getTagName()
  {
    return "report-header";
  }

  /**
   * The attribute list must be complete before startElement, since it is sent with the start tag.
   * The element name is the bean's own.
   */
  public void output(ISAXOut outputter, IBean b)
  {
    ReportHeader bean = (ReportHeader)b;
    AttributesImpl attrs = new AttributesImpl();
    buildAttributes(bean, attrs);
    outputter.startElement(b.getTagName(), attrs);
    outputChild(outputter, bean);
    outputChildren(outputter, bean);
    outputter.endElement(b.getTagName());
  }

  /**
   * Writes the same output, with the element name supplied by the caller.
   */
  public void output(ISAXOut outputter, IBean b, String tag)
  {
    ReportHeader bean = (ReportHeader)b;
    AttributesImpl attrs = new AttributesImpl();
    buildAttributes(bean, attrs);
    outputter.startElement(tag, attrs);
    outputChild(outputter, bean);
    outputChildren(outputter, bean);
    outputter.endElement(tag);
  }

  public void buildAttributes(ReportHeader bean, AttributesImpl attrs)
  {
    {
      String key = "Table_of_Contents";
      // The flag always goes out as Yes or No and the level as a decimal integer, 0 when unset, so
      // ReportHeaderSAX can read both back. A null title is left out.
      attrs.addAttribute("", key, key, "CDATA", bean.isTableOfContents()  ? "Yes" : "No" );
    }
    {
      String tmp = bean.getTOCTitle();
      if (null != tmp)
      {
        String key = "TOC_Title";
        attrs.addAttribute("", key, key, "CDATA", tmp);
      }
    }
    {
      String key = "TOC_Level";
      attrs.addAttribute("", key, key, "CDATA", Integer.toString(bean.getTOCLevel()));
    }
    super.buildAttributes(bean, attrs);
  }

  public void outputChild(ISAXOut outputter, ReportHeader bean)
  {
    super.outputChild(outputter, bean);
  }

  public void outputChildren(ISAXOut outputter, ReportHeader bean)
  {
    super.outputChildren(outputter, bean);
  }

}
