/*
 * Composite task bean for the "parallel" tag that carries an optional thread count, kept as the
 * raw attribute string.
 */
package com.alvator.chore.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

public class Parallel extends CompositeTask implements IBean
{
  public static boolean isHidden(String propName)
  {
    return false;
  }

  /**
   * Null means the attribute was absent, and copyAttrs and the writer then leave out thread-count.
   */
  protected String m_ThreadCount;

  public String getTagName()
  {
    return "parallel";
  }

  public void loaded()
  {
    super.loaded();
  }

  public void dispose()
  {
  }

  public void copyAttrs(Element out)
  {
    // The string is not parsed here, so the text read from the attribute is written back
    // unchanged.
    if (m_ThreadCount != null) out.setAttribute("thread-count",m_ThreadCount);
    super.copyAttrs(out);
  }

  public Object shallowCopy() throws InstantiationException, IllegalAccessException
  {
    Parallel copy = (Parallel)super.shallowCopy();
    copy.m_ThreadCount = m_ThreadCount;
    return copy;
  }

  public String getTypeName()
  {
    return "Parallel";
  }

  public String getThreadCount()
  {
    return m_ThreadCount;
  }

  public void setThreadCount(String threadCount)
  {
    this.m_ThreadCount = threadCount;
  }

  public Parallel deepCopy()
  {
    Parallel copy = new Parallel();
    copyInto(copy);
    return copy;
  }

  /**
   * Copies the CompositeTask state through the superclass, then the thread count string.
   */
  protected void copyInto(Parallel copy)
  {
    super.copyInto(copy);
    copy.m_ThreadCount = m_ThreadCount;
  }
}
