/*
 * Parses a page-footer element into a PageFooter and hands that same object to ChunkSAX, so the
 * Chunk-level parsing fills the instance that getObject returns.
 */
package com.alvator.report2.raw.model;

public class PageFooterSAX extends com.alvator.report2.raw.model.ChunkSAX {

  protected PageFooter m_PageFooter;
  private String m_Tag;

  public PageFooterSAX()
  {
    this("page-footer");
  }
  public PageFooterSAX( String tag )
  {
    m_Tag = tag;
    setPageFooter( new PageFooter( ) );
  }

  public String getTag()
  {
    return m_Tag;
  }


  protected void setPageFooter( PageFooter obj )
  {
    m_PageFooter = obj;
    setChunk(obj);
  }

  public Object getObject()
  {
    return m_PageFooter;
  }

  protected void doStart( String localName, org.xml.sax.Attributes atts )
  {
    // Only the first start of the own tag, seen before attributes are initialised, is read as this
    // element's attributes; nested elements and any later start go to ChunkSAX.
    if( !m_AttributesInitialized
      && localName.equals(m_Tag))
    {
      initAttributes( atts );
    }
    else
    {
      super.doStart( localName, atts );
    }
  }

  protected void initAttributes( org.xml.sax.Attributes atts )
  {
    super.initAttributes( atts );
  }

  protected void doEnd( String localName )
  {
    super.doEnd( localName );
  }

}
