/*
 * Composite task bean for the "on-failure" tag that adds an integer retry count to the fields of
 * CompositeTask.
 */
package com.alvator.chore.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

public class OnFailure extends CompositeTask implements IBean
{
  public static boolean isHidden(String propName)
  {
    return false;
  }

  /**
   * Defaults to 0, and copyAttrs writes it in every case, so a 0 appears as retry="0".
   */
  protected int m_Retry = 0;

  public String getTagName()
  {
    return "on-failure";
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
    out.setAttribute("retry",Integer.toString(m_Retry));
    super.copyAttrs(out);
  }

  public Object shallowCopy() throws InstantiationException, IllegalAccessException
  {
    OnFailure copy = (OnFailure)super.shallowCopy();
    copy.m_Retry = m_Retry;
    return copy;
  }

  public String getTypeName()
  {
    return "OnFailure";
  }

  public int getRetry()
  {
    return m_Retry;
  }

  public void setRetry(int retry)
  {
    this.m_Retry = retry;
  }

  public OnFailure deepCopy()
  {
    OnFailure copy = new OnFailure();
    copyInto(copy);
    return copy;
  }

  /**
   * Copies the CompositeTask state first, then the retry count; deepCopy relies on this to fill a
   * fresh OnFailure.
   */
  protected void copyInto(OnFailure copy)
  {
    super.copyInto(copy);
    copy.m_Retry = m_Retry;
  }
}
