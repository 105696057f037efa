package com.alvator.perspective.model;

import com.alvator.arch.ISecurity;
import org.jdom2.Element;
import com.alvator.sax.IBean;

import org.apache.log4j.Logger;

// ===============================================================
/**
 * A SecurityBean represents the security properties for a panel.
 */
public class Security
  implements IBean, ISecurity
{
  /**
   * Reference to the logging facility.
   */
  private static Logger m_Log = Logger.getLogger(Security.class);
  
  /**
   * Errors go to the class logger, with the throwable's details when one is given.
   */
  protected static void logError(String msg) { m_Log.error(msg); }
  protected static void logError(String msg, Throwable t) { m_Log.error(msg,t); }
  
  protected static void logInfo(String msg) { m_Log.info(msg); }

  //--------------------------------------------------------------------------
  /**
   * Return true if the named method is hidden from bean definitions.
   */
  public static boolean isHidden(final String methodName)
  {
    // No property of this bean is hidden, so every getter and setter pair stays visible to bean
    // definitions.
    return false;
  }
  
  // ************************************************************************
  // Tagged Interface
  // ************************************************************************
  
  /**
   * Return the name of the element's tag.
   */
  public String getTagName()
  {
    // Must match the default tag of SecuritySAX and SecuritySAXOut, so that a written element
    // reads back into this class.
    return "security";
  }
  
  // ************************************************************************
  // IBean Interface
  // ************************************************************************
  
  /**
   * Set the loaded flag.
   */
  public void loaded()
  {
    m_IsLoaded = true;
  }

  /**
   * Free up any non-bean resources we may be holding.
   */
  public void dispose()
  {
  }

  public void copyAttrs(Element out)
  {
    // Booleans are always written as exactly "Yes" or "No". The reader treats any other text,
    // including "yes", as false.
    out.setAttribute("encrypted", m_Encrypted ? "Yes" : "No");
    out.setAttribute("read-only", m_ReadOnly ? "Yes" : "No");
    out.setAttribute("hide-internals", m_HideInternals ? "Yes" : "No");
    // Null strings are left out rather than written empty, so a missing attribute reads back as
    // null.
    if (m_Password != null)
      out.setAttribute("password", m_Password);
    if (m_Name != null)
      out.setAttribute("name", m_Name);
  }
  
  // ************************************************************************
  //
  // ************************************************************************

  public Object shallowCopy()
    throws InstantiationException, IllegalAccessException
  {
    // Uses the runtime class, so a subclass gets an instance of itself. That class needs an
    // accessible no-argument constructor, or newInstance throws. The loaded flag is not copied and
    // starts false.
    Security copy = (Security)this.getClass().newInstance();
    copy.m_Encrypted = m_Encrypted;
    copy.m_ReadOnly = m_ReadOnly;
    copy.m_HideInternals = m_HideInternals;
    copy.m_Password = m_Password;
    copy.m_Name = m_Name;
    return copy;
  }

  // ************************************************************************
  // Public Access
  // ************************************************************************
  
  /**
   * The encrypted bean property.
   */
  public boolean isEncrypted()
  {
    return m_Encrypted;
  }
  public void setEncrypted(final boolean encrypted)
  {
    m_Encrypted = encrypted;
  }

  /**
   * The read-only bean property.
   */
  public boolean isReadOnly()
  {
    return m_ReadOnly;
  }
  public void setReadOnly(final boolean readOnly)
  {
    m_ReadOnly = readOnly;
  }

  /**
   * The hide-internals bean property.
   */
  public boolean isHideInternals()
  {
    return m_HideInternals;
  }
  public void setHideInternals(final boolean hideInternals)
  {
    m_HideInternals = hideInternals;
  }

  /**
   * The password bean property.
   */
  public String getPassword()
  {
    return m_Password;
  }
  public void setPassword(final String password)
  {
    m_Password = password;
  }

  /**
   * The name bean property.
   */
  public String getName()
  {
    return m_Name;
  }
  public void setName(final String name)
  {
    m_Name = name;
  }

  // *************************************************************************
  // Copiable Interface
  // *************************************************************************
  
  public Security deepCopy()
  {
    // Unlike shallowCopy, this always builds a plain Security, even when called on a subclass. The
    // loaded flag again stays false.
    Security copy = new Security();
    copyInto(copy);
    return copy;
  }
  
  /**
   * The two String fields are shared with the copy. That is enough because String is immutable.
   */
  protected void copyInto(final Security copy)
  {
    copy.m_Encrypted = m_Encrypted;
    copy.m_ReadOnly = m_ReadOnly;
    copy.m_HideInternals = m_HideInternals;
    copy.m_Password = m_Password;
    copy.m_Name = m_Name;
  }

  // *************************************************************************
  // Private Instance Data
  // *************************************************************************
  
  /**
   * Loaded flag.
   */
  protected boolean m_IsLoaded;
  
  /**
   * Encrypted security property.
   */
  protected boolean m_Encrypted;

  /**
   * Read only security property.
   */
  protected boolean m_ReadOnly;

  /**
   * Hide internals security property.
   */
  protected boolean m_HideInternals;

  /**
   * Password security property.
   */
  protected String m_Password;

  /**
   * Name security property.
   */
  protected String m_Name;

}; // end of class Security
