/*
 * A SAX delegate that fills a new StylesheetRef from the element named by m_Tag, which defaults to
 * "stylesheet-ref". Its "name" attribute becomes the bean's name, and getObject hands back that
 * bean.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

public class StylesheetRefSAX extends BasicSAXDelegate
{

  protected StylesheetRef m_StylesheetRef;

  private String m_Tag;

  public StylesheetRefSAX()
  {
    this("stylesheet-ref");
  }

  public StylesheetRefSAX(String tag)
  {
    m_Tag= tag;
    setStylesheetRef(new StylesheetRef());
  }

  public String getTag()
  {
    return m_Tag;
  }

  protected void setStylesheetRef(StylesheetRef obj)
  {
    m_StylesheetRef= obj;
  }

  public Object getObject()
  {
    return m_StylesheetRef;
  }

  protected void doStart(String localName, Attributes atts)
  {
    // Only a start of this delegate's own tag, before the attributes are initialized, is handled
    // here. Every other start goes to the base class.
    if( !m_AttributesInitialized
        && localName.equals(m_Tag) )
    {
      initAttributes(atts);
    }
    else
    {
      super.doStart(localName, atts);
    }
  }

  protected void initAttributes(Attributes atts)
  {
    // Attributes.getValue returns null for a missing attribute, which leaves the name unset. A
    // present value is trimmed by setName.
    m_StylesheetRef.setName(atts.getValue("name"));
    super.initAttributes(atts);
  }

  protected void doEnd(String localName)
  {
    super.doEnd(localName);
  }

}
