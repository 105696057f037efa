/*
 * Models a page-break element whose only own state is the Reset_Page_Count flag. copyAttrs always
 * writes that flag as "Yes" or "No", and PageBreakSAX reads it back the same way. dispose is empty
 * because a page break holds no child objects.
 */
package com.alvator.report2.logical.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

public class PageBreak
  extends LogicalElement
  implements IBean
{

  public static boolean isHidden( final String methodName )
  {
    return false;
  }

  public String getTagName()
  {
    return "page-break";
  }

  public void loaded()
  {
    super.loaded();
  }

  public void dispose()
  {
  }

  public void copyAttrs( final Element out )
  {
    // Writing the flag in both states means a page break with the default false still round-trips
    // as "No".
    out.setAttribute( "Reset_Page_Count",m_ResetPageCount ? "Yes" : "No" );
    super.copyAttrs( out );
  }

  public Object shallowCopy()throws InstantiationException,
    IllegalAccessException
  {
    final PageBreak copy = ( PageBreak)super.shallowCopy();
    copy.m_ResetPageCount = m_ResetPageCount;
    return copy;
  }

  public boolean isResetPageCount()
  {
    return m_ResetPageCount;
  }

  public void setResetPageCount( boolean resetPageCount )
  {
    m_ResetPageCount = resetPageCount;
  }

  /**
   * Defaults to false until it is set or read as "Yes".
   */
  protected boolean m_ResetPageCount;

  public PageBreak deepCopy()
  {
    final PageBreak copy = new PageBreak();
    copyInto( copy );
    return copy;
  }

  protected void copyInto( final PageBreak copy )
  {
    super.copyInto( copy );
    copy.m_ResetPageCount = m_ResetPageCount;
  }

}
