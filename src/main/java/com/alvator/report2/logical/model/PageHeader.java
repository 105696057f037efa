/*
 * Models a page header as a LogicalElementHolder with no fields of its own, tagged "page-header".
 * Loading, attribute copying and both copy methods defer to the superclass. dispose is empty and
 * does not call the superclass.
 */
package com.alvator.report2.logical.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

public class PageHeader
  extends LogicalElementHolder
  implements IBean
{

  public static boolean isHidden( final String methodName )
  {
    return false;
  }

  public String getTagName()
  {
    return "page-header";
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
    final PageHeader copy = ( PageHeader)super.shallowCopy();
    return copy;
  }

  /**
   * A new PageHeader is filled by copyInto, so all state copied comes from the superclass copy.
   */
  public PageHeader deepCopy()
  {
    final PageHeader copy = new PageHeader();
    copyInto( copy );
    return copy;
  }

  protected void copyInto( final PageHeader copy )
  {
    super.copyInto( copy );
  }

}
