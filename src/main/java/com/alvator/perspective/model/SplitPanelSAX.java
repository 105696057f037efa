package com.alvator.perspective.model;

import org.xml.sax.Attributes;

// ===============================================================
/**
 * A SAX BeanDelegate that creates a new SplitPanelBean based on SAX
 * events and provides access to the newly minted object.
 */
public class SplitPanelSAX
  extends PanelSAX
{
  // ************************************************************************
  // Constructors
  // ************************************************************************
  
  /**
   * Default constructor. This creates a SplitPanelBean. Attributes on the tag
   * are used to set the corresponding properties in the bean. Also creates
   * bean delegates for any child beans.
   */
  public SplitPanelSAX()
  {
    // The default tag is "split", matching SplitPanel.getTagName().
    this("split");
  }
  
  public SplitPanelSAX(final String tag)
  {
    m_Tag = tag;
    setSplitPanel(new SplitPanel());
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
   * Set the actual SplitPanelBean held by this delegate.
   */
  protected void setSplitPanel(final SplitPanel obj)
  {
    // The same bean is also registered with PanelSAX, so inherited attributes are applied to this
    // object.
    m_SplitPanel = obj;
    // Also set the panel bean from the super.
    setPanel(obj);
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
    return m_SplitPanel;
  }
  
  // ************************************************************************
  // Overrides of PanelSAX methods
  // ************************************************************************

  /**
   * Render this bean from the tag name and the attributes. If this bean
   * has already been accessed through another instance (in case of aggregation)
   * then initialise the childen as usual, and merge the parent tag object
   * with the existing container.
   */
  protected void doStart(final String localName, final Attributes atts)
  {
    // The flag test comes first, so this panel's own start tag is consumed only once. After that,
    // a nested "split" creates a child delegate instead. Child delegates always use the default
    // tag names.
    if (!m_AttributesInitialized && localName.equals(m_Tag))
      initAttributes(atts);
    else if (localName.equals("card"))
      m_Delegate = new CardSAX("card");
    else if (localName.equals("split"))
      m_Delegate = new SplitPanelSAX("split");
    else if (localName.equals("view"))
      m_Delegate = new ViewPanelSAX("view");
    else
      super.doStart(localName, atts);
  }
  
  /**
   * Initialise this bean based on its SAX attributes.
   */
  protected void initAttributes(final Attributes atts)
  {
    // An absent direction sets null, which getIcon treats as horizontal.
    m_SplitPanel.setDirection(atts.getValue("direction"));
    super.initAttributes(atts);
  }
  
  /**
   * Finalise this bean when the tag ends.
   */
  protected void doEnd(final String localName)
  {
    if (localName.equals("card"))
    {
      // Each finished child is appended in document order. The cast throws ClassCastException if
      // the delegate built a different type.
      Card value = (Card)m_Delegate.getObject();
      m_SplitPanel.addPanel(value);
    }
    else if (localName.equals("split"))
    {
      SplitPanel value = (SplitPanel)m_Delegate.getObject();
      m_SplitPanel.addPanel(value);
    }
    else if (localName.equals("view"))
    {
      ViewPanel value = (ViewPanel)m_Delegate.getObject();
      m_SplitPanel.addPanel(value);
    }
    else
      super.doEnd(localName);
  }
  
  // ************************************************************************
  //
  // ************************************************************************
  
  private String m_Tag;
  
  /**
   * The actual split panel bean object.
   */
  protected SplitPanel m_SplitPanel;
  
}; // end of class SplitPanelSAX
