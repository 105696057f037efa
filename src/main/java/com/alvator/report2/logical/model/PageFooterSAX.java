/*
 * Builds a PageFooter from SAX events. The bean is registered with the superclass through
 * setLogicalElementHolder so inherited parsing fills the same object. The footer adds no
 * attributes or child tags of its own, so everything except the first start of its tag goes to
 * LogicalElementHolderSAX.
 */
package com.alvator.report2.logical.model;

import org.xml.sax.Attributes;

public class PageFooterSAX
  extends LogicalElementHolderSAX
{

  public PageFooterSAX()
  {
    this( "page-footer" );
  }

  public PageFooterSAX( String tag )
  {
    m_Tag = tag;
    setPageFooter( new PageFooter() );
  }

  public String getTag()
  {
    return m_Tag;
  }

  protected void setPageFooter( PageFooter obj )
  {
    m_PageFooter = obj;
    setLogicalElementHolder( obj );
  }

  public Object getObject()
  {
    return m_PageFooter;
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

  protected PageFooter m_PageFooter;
  private String m_Tag;

}
