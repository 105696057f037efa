/*
 * Builds a PageBreak from SAX events. The constructor creates the bean and registers it with the
 * superclass through setLogicalElement, so attributes parsed by the superclass land on the same
 * object that getObject returns.
 */
package com.alvator.report2.logical.model;

import org.xml.sax.Attributes;

public class PageBreakSAX
  extends LogicalElementSAX
{

  public PageBreakSAX()
  {
    this( "page-break" );
  }

  public PageBreakSAX( String tag )
  {
    m_Tag = tag;
    setPageBreak( new PageBreak() );
  }

  public String getTag()
  {
    return m_Tag;
  }

  protected void setPageBreak( PageBreak obj )
  {
    m_PageBreak = obj;
    setLogicalElement( obj );
  }

  public Object getObject()
  {
    return m_PageBreak;
  }

  protected void doStart( String localName,Attributes atts )
  {
    // Only the first start of this handler's own tag, before the inherited m_AttributesInitialized
    // flag is set, is read as its attributes. Any other start event goes to the superclass.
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
    String value;
    value = atts.getValue( "Reset_Page_Count" );
    if ( value != null )
    {
      // Only the exact string "Yes" gives true, so "yes" or "No" both give false. A missing
      // attribute leaves the current value unchanged.
      m_PageBreak.setResetPageCount( "Yes".equals( value ) );
    }
    super.initAttributes( atts );
  }

  protected void doEnd( String localName )
  {
    super.doEnd( localName );
  }

  protected PageBreak m_PageBreak;
  private String m_Tag;

}
