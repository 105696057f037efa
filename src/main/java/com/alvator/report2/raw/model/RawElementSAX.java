/*
 * Fills a RawElement from the SAX start tag that opens it, turning each attribute's text into a
 * typed property value. setRawElement first supplies the target object to both this class and its
 * superclass. The first matching start tag has its attributes read in initAttributes, and all
 * other events pass on to the superclass. getObject then returns the same filled object.
 */
package com.alvator.report2.raw.model;

import org.xml.sax.Attributes;

/**
 * Processes SAX elements of type element.
 */
public class RawElementSAX extends RawModelElementSAX
{
  /**
   * Sets the parsed databound object.
   * @param m The new object.
   */
  protected void setRawElement(RawElement m)
  {
    // The typed reference and the superclass reference point at one object, so both levels fill
    // the same instance. This must be called before any start tag arrives, since initAttributes
    // dereferences m_RawElement.
    m_RawElement = m;
    setRawModelElement(m);
  }
  
  /**
   * Gets the parsed object.
   * @return The finished object.
   */
  public Object getObject()
  {
    return m_RawElement;
  }
  
  /**
   * Handles a SAX start tag event.
   * @param t The tag name.
   * @param a The attributes supplied with the tag.
   */
  protected void doStart(String t, Attributes a)
  {
    // Only the first start tag with this tag name, while attributes are not yet initialized, is
    // read as this element's own attributes. Every other tag, including nested children, is
    // handled by the superclass.
    if ((!m_AttributesInitialized) && (t.equals(m_Tag)))
    {
      initAttributes(a);
    }
    else
    {
      super.doStart(t, a);
    }
  }
  
  /**
   * Handles the attributes associated with the tag.
   * @param a The attributes.
   */
  protected void initAttributes(Attributes a)
  {
    // The string attributes name, border-style, border-color and background-color are passed on
    // even when absent, so a missing attribute sets the property to null.
    m_RawElement.setName(a.getValue("name"));
    String visible = a.getValue("visible");
    if (visible != null)
    {
      // Only the exact text "Yes" gives TRUE, so "yes", "No" or any other present value gives
      // FALSE. An absent attribute leaves the setter uncalled.
      m_RawElement.setVisible("Yes".equals(visible) ? Boolean.TRUE : Boolean.FALSE);
    }
    String fill = a.getValue("fill");
    if (fill != null)
    {
      m_RawElement.setFill("Yes".equals(fill) ? Boolean.TRUE : Boolean.FALSE);
    }
    String left = a.getValue("left");
    if (left != null)
    {
      // Integer.valueOf accepts signed decimal text, so "-5" gives -5. Text such as "10px" throws
      // NumberFormatException and ends attribute parsing at this point.
      m_RawElement.setLeft(Integer.valueOf(left));
    }
    String top = a.getValue("top");
    if (top != null)
    {
      m_RawElement.setTop(Integer.valueOf(top));
    }
    String width = a.getValue("width");
    if (width != null)
    {
      m_RawElement.setWidth(Integer.valueOf(width));
    }
    String height = a.getValue("height");
    if (height != null)
    {
      m_RawElement.setHeight(Integer.valueOf(height));
    }
    m_RawElement.setBorderStyle(a.getValue("border-style"));
    String borderWidth = a.getValue("border-width");
    if (borderWidth != null)
    {
      m_RawElement.setBorderWidth(Integer.valueOf(borderWidth));
    }
    m_RawElement.setBorderColor(a.getValue("border-color"));
    String borderLeft = a.getValue("border-left");
    if (borderLeft != null)
    {
      m_RawElement.setBorderLeft("Yes".equals(borderLeft) ? Boolean.TRUE : Boolean.FALSE);
    }
    String borderRight = a.getValue("border-right");
    if (borderRight != null)
    {
      m_RawElement.setBorderRight("Yes".equals(borderRight) ? Boolean.TRUE : Boolean.FALSE);
    }
    String borderTop = a.getValue("border-top");
    if (borderTop != null)
    {
      m_RawElement.setBorderTop("Yes".equals(borderTop) ? Boolean.TRUE : Boolean.FALSE);
    }
    String borderBottom = a.getValue("border-bottom");
    if (borderBottom != null)
    {
      m_RawElement.setBorderBottom("Yes".equals(borderBottom) ? Boolean.TRUE : Boolean.FALSE);
    }
    String borderRadius = a.getValue("border-radius");
    if (borderRadius != null)
    {
      m_RawElement.setBorderRadius(Integer.valueOf(borderRadius));
    }
    m_RawElement.setBackgroundColor(a.getValue("background-color"));
    String growable = a.getValue("can-grow");
    if (growable != null)
    {
      m_RawElement.setGrowable("Yes".equals(growable) ? Boolean.TRUE : Boolean.FALSE);
    }
    String shrinkable = a.getValue("can-shrink");
    if (shrinkable != null)
    {
      m_RawElement.setShrinkable("Yes".equals(shrinkable) ? Boolean.TRUE : Boolean.FALSE);
    }
    String paddingLeft = a.getValue("padding-left");
    if (paddingLeft != null)
    {
      m_RawElement.setPaddingLeft(Integer.valueOf(paddingLeft));
    }
    String paddingRight = a.getValue("padding-right");
    if (paddingRight != null)
    {
      m_RawElement.setPaddingRight(Integer.valueOf(paddingRight));
    }
    String paddingTop = a.getValue("padding-top");
    if (paddingTop != null)
    {
      m_RawElement.setPaddingTop(Integer.valueOf(paddingTop));
    }
    String paddingBottom = a.getValue("padding-bottom");
    if (paddingBottom != null)
    {
      m_RawElement.setPaddingBottom(Integer.valueOf(paddingBottom));
    }
    // The superclass reads its own attributes only after all of this element's attributes are set.
    super.initAttributes(a);
  }
  
  
  /**
   * Handles a SAX end tag event.
   * @param t The tag name.
   */
  protected void doEnd(String t)
  {
    // Adds no handling of its own, so end tags go straight to the superclass.
    super.doEnd(t);
  }
  
  
  /**
   * The databound object we are parsing to.
   */
  protected RawElement m_RawElement;

  /**
   * The tag name associated with this bean.
   */
  private String m_Tag;
}
