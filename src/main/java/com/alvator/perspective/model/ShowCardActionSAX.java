package com.alvator.perspective.model;

import org.xml.sax.Attributes;

// ===============================================================
/**
 * A SAX BeanDelegate that creates a new ShowCardActionBean based on SAX
 * events and provides access to the newly minted object.
 */
public class ShowCardActionSAX
  extends ActionSAX
{
  // ************************************************************************
  // Constructors
  // ************************************************************************
  
  /**
   * Default constructor. This creates a ShowCardActionBean. Attributes on the tag
   * are used to set the corresponding properties in the bean. Also creates
   * bean delegates for any child beans.
   */
  public ShowCardActionSAX()
  {
    // The default tag is "show-card", matching ShowCardAction.getTagName().
    this("show-card");
  }
  
  public ShowCardActionSAX(final String tag)
  {
    m_Tag = tag;
    setShowCardAction(new ShowCardAction());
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
   * Set the actual ShowCardActionBean held by this delegate.
   */
  protected void setShowCardAction(final ShowCardAction obj)
  {
    // The same bean is also registered with ActionSAX, so inherited attributes are applied to this
    // object.
    m_ShowCardAction = obj;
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
    return m_ShowCardAction;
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
    // Only the first start of this delegate's own tag reads attributes. Later starts go to
    // ActionSAX.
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
    // XML "pml" maps to perspective and "content" maps to card, the same mapping copyAttrs and the
    // writer use. Absent attributes set null.
    m_ShowCardAction.setPerspective(atts.getValue("pml"));
    m_ShowCardAction.setCard(atts.getValue("content"));
    // Action's attributes are read after this class's.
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
   * The actual show card action bean object.
   */
  protected ShowCardAction m_ShowCardAction;
  
}; // end of class ShowCardActionSAX
