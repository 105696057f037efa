package com.alvator.perspective.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

// ===============================================================
/**
 * A SAX BeanDelegate that creates a new SecurityBean based on SAX
 * events and provides access to the newly minted object.
 */
public class SecuritySAX
  extends BasicSAXDelegate
{
  // ************************************************************************
  // Constructors
  // ************************************************************************
  
  /**
   * Default constructor. This creates a SecurityBean. Attributes on the tag
   * are used to set the corresponding properties in the bean. Also creates
   * bean delegates for any child beans.
   */
  public SecuritySAX()
  {
    // The default tag is "security", matching Security.getTagName().
    this("security");
  }
  
  public SecuritySAX(final String tag)
  {
    m_Tag = tag;
    // A fresh bean starts with all three flags false, which is what an element without those
    // attributes yields.
    setSecurity(new Security());
  }
  
  /**
   * @return Returns the tag.
   */
  public String getTag()
  {
    return m_Tag;
  }
  
  // ************************************************************************
  // Overrides of AbstractSAXDelegate
  // ************************************************************************
  
  /**
   * Set the actual SecurityBean held by this delegate.
   */
  protected void setSecurity(final Security obj)
  {
    m_Security = obj;
  }

  /**
   * Returns the delegated bean object. This may be called in two ways.
   * Firstly, when the delegate is aggregated within a "parent" delegate,
   * this method is called through "mergeExternal()". Secondly, if this delegate
   * is being aggregated as a child of a subsequent parent delegate, then the
   * delegated object is attached to the parent object by the prevailing
   * mechanisms.
   */
  public Object getObject()
  {
    return m_Security;
  }
  
  // ************************************************************************
  // Overrides of BasicSAXDelegate methods
  // ************************************************************************

  /**
   * Render this bean from the tag name and the attributes. If this bean
   * has already been accessed through another instance (in case of aggregation)
   * then initialise the childen as usual, and merge the parent tag object
   * with the existing container.
   */
  protected void doStart(final String localName, final Attributes atts)
  {
    // Only the first start event for this delegate's own tag applies attributes. Once
    // m_AttributesInitialized is true, every later start goes to the base class.
    if (!m_AttributesInitialized && localName.equals(m_Tag))
      initAttributes(atts);
    else
      super.doStart(localName, atts);
  }
  
  /**
   * Initialise this bean based on its SAX attributes.
   */
  protected void initAttributes(final Attributes atts)
  {
    String encrypted = atts.getValue("encrypted");
    // An absent attribute keeps the current value. A present one is true only for exactly "Yes",
    // so "No", "yes" and "true" all give false.
    if (encrypted != null)
      m_Security.setEncrypted("Yes".equals(encrypted));
    String readOnly = atts.getValue("read-only");
    if (readOnly != null)
      m_Security.setReadOnly("Yes".equals(readOnly));
    String hideInternals = atts.getValue("hide-internals");
    if (hideInternals != null)
      m_Security.setHideInternals("Yes".equals(hideInternals));
    String password = atts.getValue("password");
    // Password and name are set even when absent, so a missing attribute clears any earlier value
    // to null.
    m_Security.setPassword(password);
    String name = atts.getValue("name");
    m_Security.setName(name);
    // Base attribute handling runs only after this bean's own attributes are applied.
    super.initAttributes(atts);
  }
  
  /**
   * Finalise this bean when the tag ends.
   */
  protected void doEnd(final String localName)
  {
    super.doEnd(localName);
  }
  
  // ************************************************************************
  //
  // ************************************************************************
  
  private String m_Tag;
  
  /**
   * The actual security bean object.
   */
  protected Security m_Security;
  
}; // end of class SecuritySAX
