package com.alvator.report2.raw.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

/**
 * Sax Delegate for StyleItem.
 *
 * @see StyleItem
 * @see StyleItemSAXOut
 *
 * @ingroup RawGroup
 */

public class StyleItemSAX
   extends BasicSAXDelegate
{
  /**
   * Default constructor, tag will be &quot;item&quot;.
   */
  public StyleItemSAX()
  {
    this("item");
  }
    
  /**
   * Constructor taking tag name.
   */
  public StyleItemSAX(String tag)
  {
    m_Tag = tag;
    // A fresh item per delegate, so one delegate builds exactly one StyleItem.
    setStyleItem(new StyleItem());
  }

  /**
   * @return the tag name
   */
  public String getTag()
  {
    return m_Tag;
  }
    
  /**
   * @param obj the StyleItem object
   */
  protected void setStyleItem(StyleItem obj)
  {
    m_StyleItem = obj;
  }

  /**
   * @return the StyleItem
   */
  public Object getObject()
  {
    return m_StyleItem;
  }

  /**
   * Initializes the attributes on the first own tag, otherwise
   * passes the tag on.
   */
  protected void doStart(String localName,
                         Attributes atts)
  {
    // Only the first tag matching the tag name sets the item's fields. A repeated tag of that
    // name, or any other tag, goes to the base delegate.
    if ((!m_AttributesInitialized) &&
        localName.equals(m_Tag)) {
      initAttributes(atts);
    } else {
      super.doStart(localName, atts);
    }
  }

  /**
   * Initializes attributes for delegation to subclass.
   */
  protected void initAttributes(Attributes atts)
  {
    // A missing attribute gives null from SAX Attributes, leaving that field null. The name is
    // also trimmed by setName.
    m_StyleItem.setName(atts.getValue("name"));
    m_StyleItem.setValue(atts.getValue("value"));

    super.initAttributes(atts);
  }
    
  /**
   * Checks the delegate to see if it is done and tells it to
   * process the end tag.
   */
  protected void doEnd(String localName)
  {
    super.doEnd(localName);
  }

  protected StyleItem m_StyleItem;
  private String m_Tag;
}
