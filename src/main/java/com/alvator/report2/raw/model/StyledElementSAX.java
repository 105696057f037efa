package com.alvator.report2.raw.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

/**
 * Sax Delegate for StyledElement.
 *
 * @see StyledElement
 *
 * @ingroup RawGroup
 */

public class StyledElementSAX
   extends BasicSAXDelegate
{
  /**
   * Sets the StyledElement.
   *
   * @param obj the underlying Styled Element object
   */
  protected void setStyledElement(StyledElement obj)
  {
    // This must be set before parsing starts, since initAttributes dereferences it.
    m_StyledElement = obj;
  }
    
  /**
   * Returns the Styled Element object
   *
   * @return the underlying Styled Element
   */
  public Object getObject()
  {
    return m_StyledElement;
  }

  /**
   * Initializes the attributes on the first own tag, otherwise
   * passes the tag on.
   */
  protected void doStart(String localName,
                         Attributes atts)
  {
    // Only the first tag matching the tag name sets the element's fields; later tags go to the
    // base delegate.
    if ((!m_AttributesInitialized) &&
        localName.equals(m_Tag)) {
      initAttributes(atts);
    } else {
      super.doStart(localName, atts);
    }
  }

  /**
   * Initializes attributes from xml file and delegates to subclass.
   */
  protected void initAttributes(Attributes atts)
  {
    // A missing style attribute gives null. setStyleName then caches the style, and cacheStyle
    // turns the null into "".
    m_StyledElement.setStyleName(atts.getValue("style"));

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

  protected StyledElement m_StyledElement;
  private String m_Tag;
}
