/*
 * Builds a Page from SAX events. The first start of its own tag sets the page attributes. A start
 * of watermark, page-header, body, page-footer or annotation puts a fresh child handler into the
 * inherited m_Delegate. When the matching end tag arrives, doEnd takes that handler's object and
 * attaches it to the page. Any other tag passes to LogicalModelElementSAX, which also receives the
 * page through setLogicalModelElement.
 */
package com.alvator.report2.logical.model;

import org.xml.sax.Attributes;

public class PageSAX
  extends LogicalModelElementSAX
{

  public PageSAX()
  {
    this( "page" );
  }

  public PageSAX( String tag )
  {
    m_Tag = tag;
    setPage( new Page() );
  }

  public String getTag()
  {
    return m_Tag;
  }

  protected void setPage( Page obj )
  {
    m_Page = obj;
    setLogicalModelElement( obj );
  }

  public Object getObject()
  {
    return m_Page;
  }

  protected void doStart( String localName,Attributes atts )
  {
    if ( ( !m_AttributesInitialized ) && localName.equals( m_Tag ) )
    {
      initAttributes( atts );
    }
    else if ( localName.equals( "watermark" ) )
    {
      // A watermark is parsed by another PageSAX under the "watermark" tag, so it accepts the same
      // children as a page.
      m_Delegate = new PageSAX( "watermark" );
    }
    else if ( localName.equals( "page-header" ) )
    {
      m_Delegate = new PageHeaderSAX( "page-header" );
    }
    else if ( localName.equals( "body" ) )
    {
      m_Delegate = new BodySAX( "body" );
    }
    else if ( localName.equals( "page-footer" ) )
    {
      m_Delegate = new PageFooterSAX( "page-footer" );
    }
    else if ( localName.equals( "annotation" ) )
    {
      m_Delegate = new AnnotationSAX( "annotation" );
    }
    else
    {
      super.doStart( localName,atts );
    }
  }

  protected void initAttributes( Attributes atts )
  {
    // SAX getValue returns null for a missing attribute, so a page without "name" ends up with a
    // null name.
    m_Page.setName( atts.getValue( "name" ) );
    super.initAttributes( atts );
  }

  protected void doEnd( String localName )
  {
    if ( localName.equals( "watermark" ) )
    {
      // The cast relies on m_Delegate still holding the handler created for the same tag in
      // doStart. A mismatched delegate would throw ClassCastException.
      m_Page.setWatermark( ( Page)m_Delegate.getObject() );
    }
    else if ( localName.equals( "page-header" ) )
    {
      m_Page.setPageHeader( ( PageHeader)m_Delegate.getObject() );
    }
    else if ( localName.equals( "body" ) )
    {
      // Watermark, header, body and footer are single slots, so a repeated element replaces the
      // earlier one.
      m_Page.setBody( ( Body)m_Delegate.getObject() );
    }
    else if ( localName.equals( "page-footer" ) )
    {
      m_Page.setPageFooter( ( PageFooter)m_Delegate.getObject() );
    }
    else if ( localName.equals( "annotation" ) )
    {
      Annotation annotation;
      annotation = ( Annotation)m_Delegate.getObject();
      // Annotations are appended in document order, so any number of them can be collected.
      m_Page.addAnnotation( annotation );
    }
    else
    {
      super.doEnd( localName );
    }
  }

  protected Page m_Page;
  private String m_Tag;

}
