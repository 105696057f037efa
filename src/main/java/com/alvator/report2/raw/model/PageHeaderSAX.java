/*
 * Reads a page-header element into a PageHeader, passing the same object to ChunkSAX so
 * Chunk-level parsing fills the instance that getObject hands back.
 */
package com.alvator.report2.raw.model;

public class PageHeaderSAX extends com.alvator.report2.raw.model.ChunkSAX {

  protected PageHeader m_PageHeader;
  private String m_Tag;

  public PageHeaderSAX()
  {
    this("page-header");
  }
  public PageHeaderSAX( String tag )
  {
    m_Tag = tag;
    setPageHeader( new PageHeader( ) );
  }

  public String getTag()
  {
    return m_Tag;
  }


  protected void setPageHeader( PageHeader obj )
  {
    m_PageHeader = obj;
    setChunk(obj);
  }

  public Object getObject()
  {
    return m_PageHeader;
  }

  protected void doStart( String localName, org.xml.sax.Attributes atts )
  {
    // Attributes are taken only from the first start of the own tag before they are initialised;
    // nested elements and any repeated start are handled by ChunkSAX.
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
