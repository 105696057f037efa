/*
 * Builds a ReportFooter bean from SAX events. When the element named by the tag starts, its
 * Table_of_Contents attribute sets the flag, and other start events go to the BodyPartSAX
 * superclass.
 */
package com.alvator.report2.logical.model;

import org.xml.sax.Attributes;

public class ReportFooterSAX extends BodyPartSAX
{
  protected ReportFooter m_ReportFooter;
  private String m_Tag;

  public ReportFooterSAX()
  {
    this("report-footer");
  }

  public ReportFooterSAX(String tag)
  {
    m_Tag = tag;
    setReportFooter(new ReportFooter());
  }

  public String getTag ()
  {
    return m_Tag;
  }

  protected void setReportFooter(ReportFooter obj)
  {
    m_ReportFooter = obj;
    setBodyPart(obj);
  }

  public Object getObject()
  {
    return m_ReportFooter; 
  }

  /**
   * When m_AttributesInitialized is true, or the name differs from the tag, the event goes to the
   * superclass instead of being read here.
   */
  protected void doStart(String localName, Attributes atts)
  {
    if (m_AttributesInitialized || !localName.equals(m_Tag))
    {
      super.doStart(localName, atts);
    } else
    {
      initAttributes(atts);
    }
  }

  protected void initAttributes(Attributes atts)
  {
    String tmp = atts.getValue("Table_of_Contents");
    if (null != tmp)
    {
      // Only the exact text Yes sets true, while yes, true or any other value sets false. An
      // absent attribute leaves the flag as it was.
      m_ReportFooter.setTableOfContents("Yes".equals(tmp));
    }
    super.initAttributes(atts);
  }

  protected void doEnd(String localName)
  {
    super.doEnd(localName);
  }

}
