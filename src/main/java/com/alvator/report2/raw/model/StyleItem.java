package com.alvator.report2.raw.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import org.apache.log4j.Logger;

/**
 * StyleItem represents a raw name/value pair of a Style.
 *
 * @ingroup RawGroup
 */

public class StyleItem
   implements IBean
{
  /**
   * Logger for this class
   */
  private static Logger m_Log =
    Logger.getLogger(StyleItem.class);

  /**
   * Logging convenience method.
   */
  protected static void logError(String msg)
  {
    m_Log.error(msg);
  }

  /**
   * Logging convenience method.
   */
  protected static void logError(String msg, Throwable t)
  {
    m_Log.error(msg, t);
  }

  /**
   * Logging convenience method.
   */
  protected static void logInfo(String msg)
  {
    m_Log.info(msg);
  }

  /*
   * Returns whether a method is hidden; no method is.
   */
  public static boolean isHidden(String methodName)
  {
    return false;
  }

  /*
   * Whether the object is loaded
   */
  protected boolean m_IsLoaded;

  /**
   * Default constructor.
   */
  public StyleItem()
  {
  }

  /** 
   * Returns item for logging and toStrings.
   */
  public String getTagName()
  {
    return "item";
  }

  /**
   * Marks the object as loaded.
   */
  public void loaded()
  {
    // Loading has no other effect on an item.
    m_IsLoaded = true;
  }

  /**
   * Nothing to dispose.
   */
  public void dispose()
  {
  }

  /**
   * Copies the StyleItem attributes to the output tag for writing
   * out to an xml file.
   */
  public void copyAttrs(Element out)
  {
    if (m_Name != null) {
      out.setAttribute("name", m_Name);
    }
    if (m_Value != null) {
      out.setAttribute("value", m_Value);
    }
  }

  /**
   * Shallow copies the StyleItem attributes to another object.
   */
  public Object shallowCopy()
    throws InstantiationException, IllegalAccessException
  {
    // The runtime class is used so a subclass copies as its own type, which needs a public
    // no-argument constructor.
    StyleItem copy = (StyleItem)getClass().newInstance();

    copy.m_Name = m_Name;
    copy.m_Value = m_Value;

    return copy;
  }

  /**
   * Creates a copy of the given StyleItem.
   */
  public StyleItem(StyleItem si)
  {
    // Both fields are immutable strings, so this copy is as deep as deepCopy.
    m_Name = si.m_Name;
    m_Value = si.m_Value;
  }

  /**
   * Gets the name of the style item.
   */
  public String getName()
  {
    return m_Name;
  }

  /**
   * Sets the name of the style item.
   *
   * @param name the new name
   */
  public void setName(String name)
  {
    m_Name = name;
    if (m_Name != null) {
      // The name is trimmed because it becomes the key in the Style's item map, e.g. " width " is
      // stored as "width".
      m_Name = m_Name.trim();
    }
  }

  /**
   * Gets the value of the style item.
   */
  public String getValue()
  {
    return m_Value;
  }

  /**
   * Sets the value of the style item.
   *
   * @param value the new value
   */
  public void setValue(String value)
  {
    // The value is not trimmed, so spaces in it are kept.
    m_Value = value;
  }

  /*
   * The property name of the item.
   */
  protected String m_Name;

  /*
   * The value of the item as text.
   */
  protected String m_Value;

  /**
   * Creates a deep copy of the object.
   *
   * @return a deep copy of the receiver
   */
  public StyleItem deepCopy()
  {
    StyleItem copy = new StyleItem();
    copyInto(copy);
    return copy;
  }
  
  protected void copyInto(StyleItem copy)
  {
    // Both fields are immutable strings, so copying the references gives a full copy.
    copy.m_Name = m_Name;
    copy.m_Value = m_Value;
  }
}
