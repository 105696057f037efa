package com.alvator.perspective.model;

import org.xml.sax.Attributes;

// ===============================================================
/**
 * A SAX BeanDelegate that creates a new ShowActionBean based on SAX
 * events and provides access to the newly minted object.
 */
public class ShowActionSAX
  extends ActionSAX
{
  // ************************************************************************
  // Constructors
  // ************************************************************************
  
  /**
   * Default constructor. This creates a ShowActionBean. Attributes on the tag
   * are used to set the corresponding properties in the bean. Also creates
   * bean delegates for any child beans.
   */
  public ShowActionSAX()
  {
    // The default tag is "show", matching ShowAction.getTagName().
    this("show");
  }
  
  public ShowActionSAX(final String tag)
  {
    m_Tag = tag;
    setShowAction(new ShowAction());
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
   * Set the actual ShowActionBean held by this delegate.
   */
  protected void setShowAction(final ShowAction obj)
  {
    // The same bean must also be registered with ActionSAX, so that base attributes land on this
    // object rather than another one.
    m_ShowAction = obj;
    // Also set the action bean from the super.
    setAction(obj);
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
    return m_ShowAction;
  }
  
  // ************************************************************************
  // Overrides of ActionSAX methods
  // ************************************************************************

  /**
   * Render this bean from the tag name and the attributes. If this bean
   * has already been accessed through another instance (in case of aggregation)
   * then initialise the childen as usual, and merge the parent tag object
   * with the existing container.
   */
  protected void doStart(final String localName, final Attributes atts)
  {
    // Only the first start of this delegate's own tag reads attributes. Later starts, including a
    // nested tag of the same name, go to ActionSAX.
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
    // Both attributes are set even when absent, so a missing content or target becomes null.
    m_ShowAction.setContent(atts.getValue("content"));
    m_ShowAction.setTarget(atts.getValue("target"));
    // Action's own attributes are read after this class's.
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
   * The actual show action bean object.
   */
  protected ShowAction m_ShowAction;
  
}; // end of class ShowActionSAX
