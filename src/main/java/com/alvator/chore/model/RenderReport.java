/*
 * Task bean for "render-report" that holds one Report and one Target as child beans. Lifecycle
 * calls pass on to both children. loaded notifies them after the Task part, dispose disposes of
 * them and sets them to null, and deepCopy clones each one.
 */
package com.alvator.chore.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

public class RenderReport extends Task implements IBean
{
  public static boolean isHidden(String propName)
  {
    return false;
  }

  /**
   * Both children start as fresh instances, so a bean read without report or target elements still
   * has non-null ones.
   */
  protected Report m_Report = new Report();
  protected Target m_Target = new Target();

  public String getTagName()
  {
    return "render-report";
  }

  public void loaded()
  {
    super.loaded();
    if (m_Report != null) m_Report.loaded();
    if (m_Target != null) m_Target.loaded();
  }

  public void dispose()
  {
    if (m_Report != null) {
      if (m_Report != null) m_Report.dispose();
      m_Report = null;
    }
    if (m_Target != null) {
      if (m_Target != null) m_Target.dispose();
      m_Target = null;
    }
  }

  public void copyAttrs(Element out)
  {
    super.copyAttrs(out);
  }

  public Object shallowCopy() throws InstantiationException, IllegalAccessException
  {
    RenderReport copy = (RenderReport)super.shallowCopy();
    return copy;
  }

  public String getTypeName()
  {
    return "RenderReport";
  }

  public Report getReport()
  {
    return m_Report;
  }

  public void setReport(Report report)
  {
    this.m_Report = report;
  }

  public Target getTarget()
  {
    return m_Target;
  }

  public void setTarget(Target target)
  {
    this.m_Target = target;
  }

  public RenderReport deepCopy()
  {
    RenderReport copy = new RenderReport();
    copyInto(copy);
    return copy;
  }

  protected void copyInto(RenderReport copy)
  {
    super.copyInto(copy);
    // Each non-null child is deep-copied, so the copy shares no Report or Target with this bean; a
    // null child leaves the copy's own default instance in place.
    if (m_Report != null) copy.m_Report = m_Report.deepCopy();
    if (m_Target != null) copy.m_Target = m_Target.deepCopy();
  }
}
