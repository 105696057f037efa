/*
 * Parses a render-report element. Task attributes and content go to TaskSAX, while nested report
 * and target elements go to their own handlers and are attached to the bean when they end.
 */
package com.alvator.chore.model;

import org.xml.sax.Attributes;

public class RenderReportSAX extends TaskSAX
{
  protected RenderReport m_RenderReport;

  private String m_Tag;

  public RenderReportSAX()
  {
    this("render-report");
  }

  public RenderReportSAX(String tag)
  {
    m_Tag = tag;
    setRenderReport(new RenderReport());
  }

  public String getTag()
  {
    return m_Tag;
  }

  protected void setRenderReport(RenderReport obj)
  {
    m_RenderReport = obj;
    setTask(obj);
  }

  public Object getObject()
  {
    return m_RenderReport;
  }

  protected void doStart(String localName, Attributes atts)
  {
    // A report or target start installs a new delegate that builds that child; other names go to
    // TaskSAX.
    if (!m_AttributesInitialized && localName.equals(m_Tag))
      initAttributes(atts);
    else if (localName.equals("report")) m_Delegate = new ReportSAX("report");
    else if (localName.equals("target")) m_Delegate = new TargetSAX("target");
    else super.doStart(localName, atts);
  }

  protected void initAttributes(Attributes atts)
  {
    super.initAttributes(atts);
  }

  protected void doEnd(String localName)
  {
    // On the matching end tag, the delegate's finished object replaces the bean's default child.
    if (localName.equals("report"))
      m_RenderReport.setReport( (Report)m_Delegate.getObject() );
    else if (localName.equals("target"))
      m_RenderReport.setTarget( (Target)m_Delegate.getObject() );
    else super.doEnd(localName);
  }
}
