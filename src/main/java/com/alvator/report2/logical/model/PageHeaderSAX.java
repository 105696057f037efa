/*
 * Builds a PageHeader from SAX events. The bean is registered with the superclass through
 * setLogicalElementHolder so inherited parsing fills the same object. The header adds no
 * attributes or child tags of its own, so everything except the first start of its tag goes to
 * LogicalElementHolderSAX.
 */
package com.alvator.report2.logical.model;

import org.xml.sax.Attributes;

public class PageHeaderSAX
  extends LogicalElementHolderSAX
{

  public PageHeaderSAX()
  {
    this( "page-header" );
  }

  public PageHeaderSAX( String tag )
  {
    m_Tag = tag;
    setPageHeader( new PageHeader() );
  }

  public String getTag()
  {
    return m_Tag;
  }

  protected void setPageHeader( PageHeader obj )
  {
    m_PageHeader = obj;
    setLogicalElementHolder( obj );
  }

  public Object getObject()
  {
    return m_PageHeader;
  }

  protected void doStart( String localName,Attributes atts )
  {
    // The first start of this handler's own tag supplies the attributes. Later starts, including
    // nested elements, go to the superclass.
    if ( ( !m_AttributesInitialized ) && localName.equals( m_Tag ) )
    {
      initAttributes( atts );
    }
    else
    {
      super.doStart( localName,atts );
    }
  }

  protected void initAttributes( Attributes atts )
  {
    super.initAttributes( atts );
  }

  protected void doEnd( String localName )
  {
    super.doEnd( localName );
  }

  protected PageHeader m_PageHeader;
  private String m_Tag;

}
