/*
 * Builds a GroupFooter from SAX events. The constructor creates the bean and registers it with the
 * ChunkSAX superclass, so inherited parsing fills the same object. The first start event for the
 * configured tag reads the footer's own attributes before passing them upward, and getObject
 * returns the bean.
 */
package com.alvator.report2.raw.model;

public class GroupFooterSAX extends ChunkSAX
{
  protected GroupFooter m_GroupFooter;
  private java.lang.String m_Tag;
  
  public GroupFooterSAX()
  {
    // The default tag equals GroupFooter.getTagName().
    this("group-footer");
  }
  
  public GroupFooterSAX(final java.lang.String tag)
  {
    m_Tag = tag;
    setGroupFooter(new GroupFooter());
  }
  
  public java.lang.String getTag()
  {
    return m_Tag;
  }
  
  /** Set the group footer being built. */
  protected void setGroupFooter(final GroupFooter obj)
  {
    m_GroupFooter = obj;
    // The same bean is handed to the superclass, so chunk-level parsing writes into this footer.
    setChunk(obj);
  }
  
  public Object getObject()
  {
    return m_GroupFooter;
  }
  
  protected void doStart(final java.lang.String localName, final org.xml.sax.Attributes atts)
  {
    // Only a matching start element seen before m_AttributesInitialized is true is read as this
    // element's own; every other start event goes to the superclass.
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
    java.lang.String keepWithNext = atts.getValue("keep-with-next");
    if(keepWithNext != null)
    {
      // Any value except exactly "Yes" (case-sensitive) is stored as false, and a missing
      // attribute leaves the value null so defaults apply.
      m_GroupFooter.setKeepWithNext("Yes".equals(keepWithNext) ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE);
    }
    
    java.lang.String tableOfContents = atts.getValue("table-of-contents");
    if(tableOfContents != null)
    {
      // A missing attribute leaves the field as it was, which is false for a new bean.
      m_GroupFooter.setTableOfContents("Yes".equals(tableOfContents));
    }
    
    super.initAttributes(atts);
  }
  
  protected void doEnd(final String localName)
  {
    super.doEnd(localName);
  }
  
}
