/*
 * Builds a GroupHeader from SAX events. The constructor creates the bean and registers it with the
 * TOCElementHolderSAX superclass, so inherited parsing fills the same object. The first start
 * event for the configured tag reads the repeat and keep-with-next attributes before passing them
 * upward, and getObject returns the bean.
 */
package com.alvator.report2.raw.model;

public class GroupHeaderSAX extends TOCElementHolderSAX
{
  protected GroupHeader m_GroupHeader;
  private java.lang.String m_Tag;
  public GroupHeaderSAX()
  {
    this("group-header");
  }
  
  public GroupHeaderSAX(final java.lang.String tag)
  {
    m_Tag = tag;
    setGroupHeader(new GroupHeader());
  }
  
  /**
   * Get the element tag.
   * @return element tag.
   */
  public java.lang.String getTag()
  {
    return m_Tag;
  }
  
  /** Set the group header being built. */
  protected void setGroupHeader(final GroupHeader obj)
  {
    m_GroupHeader = obj;
    // The same bean is given to the superclass, so table-of-contents parsing writes into this
    // header.
    setTOCElementHolder(obj);
  }
  
  public Object getObject()
  {
    return m_GroupHeader;
  }
  
  protected void doStart(final java.lang.String localName, final org.xml.sax.Attributes atts)
  {
    // Only the first matching start element seen before m_AttributesInitialized is true is read
    // here; other events go to the superclass.
    if(!m_AttributesInitialized && localName.equals(m_Tag))
    {
      // Attributes have not been processed yet.
      initAttributes(atts);
    }
    else
    {	
      super.doStart(localName, atts);
    }
  }
  
  protected void initAttributes(final org.xml.sax.Attributes atts)
  {
    java.lang.String repeatSection = atts.getValue("repeat");
    if(repeatSection != null)
    {
      // Only exactly "Yes" gives true; any other value gives false, and a missing attribute leaves
      // null so defaults apply.
      m_GroupHeader.setRepeatSection("Yes".equals(repeatSection) ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE);
    }
    
    java.lang.String keepWithNext = atts.getValue("keep-with-next");
    if(keepWithNext != null)
    {
      m_GroupHeader.setKeepWithNext("Yes".equals(keepWithNext) ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE);
    }
    
    super.initAttributes(atts);
  }
  
  protected void doEnd(final java.lang.String localName)
  {
    super.doEnd(localName);
  }
  
}
