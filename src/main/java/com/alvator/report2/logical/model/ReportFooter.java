/*
 * Model bean for the report footer: a BodyPart that adds one table-of-contents flag and carries it
 * through JDOM attribute export and both copy paths.
 */
package com.alvator.report2.logical.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

public class ReportFooter extends BodyPart implements IBean
{
  static public boolean isHidden(String method) { return false; }
  protected boolean m_TableOfContents;


  public ReportFooter
  ()
  {
  }

  public String getTagName()
  {
    return "report-footer";
  }

  public void loaded()
  {
    super.loaded();
  }

  public void dispose()
  {
	
  }

  public void copyAttrs
  (Element out)
  {
    // Written on every call as Yes or No, so the attribute is present even when the flag is false.
    out.setAttribute("Table_of_Contents", m_TableOfContents ? "Yes" : "No");
    super.copyAttrs(out);
  }

  public Object shallowCopy()
    throws InstantiationException, IllegalAccessException
  {
    // The cast relies on the superclass copy being a ReportFooter before the flag is copied
    // across.
    ReportFooter shallow = (ReportFooter)super.shallowCopy();
    shallow.m_TableOfContents = this.m_TableOfContents;
    return shallow;
  }

  public boolean isTableOfContents ()
  {
    return m_TableOfContents;
  }

  public void setTableOfContents (boolean value)
  {
    m_TableOfContents = value;
  }

  /**
   * Fills a new footer through copyInto, which copies superclass state before the flag.
   */
  public ReportFooter deepCopy()
  {
    ReportFooter copy = new ReportFooter();
    copyInto(copy);
    return copy;
  }

  protected void copyInto(ReportFooter copy)
  {
    super.copyInto(copy);
    copy.m_TableOfContents = this.m_TableOfContents;
  }

}
