/*
 * Builds a ReportHeader bean from SAX events. It reads the table-of-contents flag, TOC title and
 * TOC level from the start of the element named by the tag, and passes other start events to the
 * BodyPartSAX superclass.
 */
package com.alvator.report2.logical.model;

import org.xml.sax.Attributes;

public class ReportHeaderSAX extends BodyPartSAX
{
  protected ReportHeader m_ReportHeader;
  private String m_Tag;

  public ReportHeaderSAX()
  {
    this("report-header");
  }

  public ReportHeaderSAX(String tag)
  {
    m_Tag = tag;
    setReportHeader(new ReportHeader());
  }

  public String getTag ()
  {
    return m_Tag;
  }

  protected void setReportHeader(ReportHeader obj)
  {
    m_ReportHeader = obj;
    setBodyPart(obj);
  }

  public Object getObject()
  {
    return m_ReportHeader; 
  }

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
      m_ReportHeader.setTableOfContents("Yes".equals(tmp));
    }
    // Set unconditionally, so an absent TOC_Title leaves the title null.
    m_ReportHeader.setTOCTitle(atts.getValue("TOC_Title"));
    tmp = atts.getValue("TOC_Level");
    if (null != tmp)
    {
      // A plain integer is used as it is. Text ending in pt is trimmed and multiplied by 20, so
      // 3pt gives 60 and "12 pt" gives 240.
      int value = 0;
      try
      {
        value = Integer.parseInt(tmp);
      } catch (NumberFormatException e)
      {
		if (tmp.endsWith("pt"))
		{
		  tmp = tmp.substring(0, tmp.length() -2).trim();
		  try
		  {
			value = Integer.parseInt(tmp) * 20;
		  }
		  catch (NumberFormatException e2)
		  {
			// An unparseable number before pt is logged. That case, and any other unparseable
			// text, ends as level 0, and only the pt case leaves a log entry.
			m_Log.error("Can't process TOCLevel : "+atts.getValue("TOC_Level"));
		  }
		}
      } 
      // Runs whenever the attribute is present, so a bad value overwrites the level with 0.
      m_ReportHeader.setTOCLevel(value);
    }
    super.initAttributes(atts);
  }

  protected void doEnd(String localName)
  {
    super.doEnd(localName);
  }

}
