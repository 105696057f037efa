package com.alvator.report2.raw.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

/**
 * Sax Delegate for Style.
 *
 * @see Style
 * @see StyleSAXOut
 *
 * @ingroup RawGroup
 */

public class StyleSAX
   extends BasicSAXDelegate
{
  /**
   * Default constructor, tag will be &quot;style&quot;.
   */
  public StyleSAX()
  {
    this("style");
  }
    
  /**
   * Constructor taking tag name.
   */
  public StyleSAX(String tag)
  {
    m_Tag = tag;
    // A fresh style per delegate, so one delegate builds exactly one Style.
    setStyle(new Style());
  }

  /**
   * @return the tag name
   */
  public String getTag()
  {
    return m_Tag;
  }
    
  /**
   * @param obj the Style object
   */
  protected void setStyle(Style obj)
  {
    m_Style = obj;
  }

  /**
   * @return the Style
   */
  public Object getObject()
  {
    return m_Style;
  }

  /**
   * Initializes the attributes on the first own tag, delegates
   * item tags to a StyleItemSAX, otherwise passes the tag on.
   */
  protected void doStart(String localName,
                         Attributes atts)
  {
    // Only the first tag matching the tag name sets the style's fields.
    if ((!m_AttributesInitialized) &&
        localName.equals(m_Tag)) {
      initAttributes(atts);
    } else if (localName.equals("item")) {
      // A new delegate for each item tag, so every item tag yields its own StyleItem.
      m_Delegate = new StyleItemSAX("item");
    } else {
      super.doStart(localName, atts);
    }
  }

  /**
   * Initializes attributes for delegation to subclass.
   */
  protected void initAttributes(Attributes atts)
  {
    m_Style.setName(atts.getValue("name"));
    // A missing base-name gives null, meaning the style has no base.
    m_Style.setBaseName(atts.getValue("base-name"));

    super.initAttributes(atts);
  }
    
  /**
   * Adds a finished item to the style, otherwise passes the
   * end tag on.
   */
  protected void doEnd(String localName)
  {
    if (localName.equals("item")) {
      // The item is added when its end tag arrives; a repeated name replaces the earlier item.
      StyleItem value = (StyleItem)m_Delegate.getObject();
      m_Style.addStyleItem(value);
    } else {
      super.doEnd(localName);
    }
  }

  protected Style m_Style;
  private String m_Tag;
}
