/*
 * Parses a parallel element into a Parallel bean. thread-count is taken as text, and other
 * attributes and content pass to CompositeTaskSAX.
 */
package com.alvator.chore.model;

import org.xml.sax.Attributes;

public class ParallelSAX extends CompositeTaskSAX
{
  protected Parallel m_Parallel;

  private String m_Tag;

  public ParallelSAX()
  {
    this("parallel");
  }

  public ParallelSAX(String tag)
  {
    m_Tag = tag;
    setParallel(new Parallel());
  }

  public String getTag()
  {
    return m_Tag;
  }

  protected void setParallel(Parallel obj)
  {
    m_Parallel = obj;
    // Shares the bean with the base handler so both fill one object.
    setCompositeTask(obj);
  }

  public Object getObject()
  {
    return m_Parallel;
  }

  protected void doStart(String localName, Attributes atts)
  {
    if (!m_AttributesInitialized && localName.equals(m_Tag))
      initAttributes(atts);
    else
      super.doStart(localName, atts);
  }

  protected void initAttributes(Attributes atts)
  {
    // getValue yields null when thread-count is absent, which leaves the bean's thread count
    // unset.
    m_Parallel.setThreadCount(atts.getValue("thread-count"));
    super.initAttributes(atts);
  }

  protected void doEnd(String localName)
  {
    super.doEnd(localName);
  }
}
