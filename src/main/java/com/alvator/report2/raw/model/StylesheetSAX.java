/*
 * A SAX delegate that builds a Stylesheet from the element named by m_Tag, which defaults to
 * "stylesheet". Each nested "style" element is parsed by its own StyleSAX delegate. When that
 * element ends, the finished Style is added through addStyle, which keys it by name and fires a
 * change notification.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

public class StylesheetSAX extends BasicSAXDelegate
{

  protected Stylesheet m_Stylesheet;

  private String m_Tag;

  public StylesheetSAX()
  {
    this("stylesheet");
  }

  public StylesheetSAX(String tag)
  {
    m_Tag= tag;
    setStylesheet(new Stylesheet());
  }

  public String getTag()
  {
    return m_Tag;
  }

  protected void setStylesheet(Stylesheet obj)
  {
    m_Stylesheet= obj;
  }

  public Object getObject()
  {
    return m_Stylesheet;
  }

  protected void doStart(String localName, Attributes atts)
  {
    if( !m_AttributesInitialized
        && localName.equals(m_Tag) )
    {
      initAttributes(atts);
    }
    else if( localName.equals("style") )
    {
      // A fresh StyleSAX is created for each style element, so every style is parsed into its own
      // bean.
      m_Delegate= new StyleSAX("style");
    }
    else
    {
      super.doStart(localName, atts);
    }
  }

  protected void initAttributes(Attributes atts)
  {
    super.initAttributes(atts);
  }

  protected void doEnd(String localName)
  {
    if( localName.equals("style") )
    {
      // addStyle keys by name, so a later style with the same name replaces an earlier one.
      Style value= (Style) m_Delegate.getObject();
      m_Stylesheet.addStyle(value);
    }
    else
    {
      super.doEnd(localName);
    }
  }

}
