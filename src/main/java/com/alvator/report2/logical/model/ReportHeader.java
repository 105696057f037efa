/*
 * Model bean for the report header: a BodyPart that also implements ITOCElement, holding a
 * table-of-contents flag, a TOC title and an integer TOC level. It exports these as JDOM
 * attributes through copyAttrs and copies them in shallowCopy and copyInto, each time after the
 * superclass has handled its own state in the copy.
 */
package com.alvator.report2.logical.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

public class ReportHeader extends BodyPart implements IBean, ITOCElement
{
  static public boolean isHidden(String method) { return false; }
  protected boolean m_TableOfContents;
  protected String m_TOCTitle;
  protected int m_TOCLevel;


  public ReportHeader
  ()
  {
  }

  public String getTagName()
  {
    return "report-header";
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
    // The flag and the level are always written, the flag as Yes or No and an unset level as 0.
    // The title is written only when non-null.
    out.setAttribute("Table_of_Contents", m_TableOfContents ? "Yes" : "No");
    if (null != m_TOCTitle)
    {
      out.setAttribute("TOC_Title", m_TOCTitle);
    }
    out.setAttribute("TOC_Level", Integer.toString(m_TOCLevel));
    super.copyAttrs(out);
  }

  public Object shallowCopy()
    throws InstantiationException, IllegalAccessException
  {
    // The cast relies on the superclass copy being a ReportHeader. The title string is then
    // shared, not duplicated.
    ReportHeader shallow = (ReportHeader)super.shallowCopy();
    shallow.m_TableOfContents = this.m_TableOfContents;
    shallow.m_TOCTitle = this.m_TOCTitle;
    shallow.m_TOCLevel = this.m_TOCLevel;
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

  public String getTOCTitle ()
  {
    return m_TOCTitle;
  }

  public void setTOCTitle (String value)
  {
    m_TOCTitle = value;
  }

  public int getTOCLevel ()
  {
    return m_TOCLevel;
  }

  public void setTOCLevel (int value)
  {
    m_TOCLevel = value;
  }

  /**
   * Fills a new header through copyInto, superclass fields first and then the three TOC fields.
   */
  public ReportHeader deepCopy()
  {
    ReportHeader copy = new ReportHeader();
    copyInto(copy);
    return copy;
  }

  protected void copyInto(ReportHeader copy)
  {
    super.copyInto(copy);
    copy.m_TableOfContents = this.m_TableOfContents;
    copy.m_TOCTitle = this.m_TOCTitle;
    copy.m_TOCLevel = this.m_TOCLevel;
  }

}
