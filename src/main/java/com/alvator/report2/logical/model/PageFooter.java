/*
 * Models a page footer as a LogicalElementHolder with no fields of its own, tagged "page-footer".
 * Loading, attribute copying and both copy methods defer to the superclass. dispose is empty and
 * does not call the superclass.
 */
package com.alvator.report2.logical.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

public class PageFooter
  extends LogicalElementHolder
  implements IBean
{

  public static boolean isHidden( final String methodName )
  {
    return false;
  }

  public String getTagName()
  {
    return "page-footer";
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
    super.copyAttrs( out );
  }

  public Object shallowCopy()throws InstantiationException,
    IllegalAccessException
  {
    final PageFooter copy = ( PageFooter)super.shallowCopy();
    return copy;
  }

  /**
   * A new PageFooter is filled by copyInto, so all state copied comes from the superclass copy.
   */
  public PageFooter deepCopy()
  {
    final PageFooter copy = new PageFooter();
    copyInto( copy );
    return copy;
  }

  protected void copyInto( final PageFooter copy )
  {
    super.copyInto( copy );
  }

}
