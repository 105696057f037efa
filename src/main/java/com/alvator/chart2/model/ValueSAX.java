/*
 * Parses a value element from SAX events into a Value. doStart reads visible from the element
 * itself, and for a font, format or swf-format child it creates a nested parser and stores it in
 * m_Delegate. doEnd stores that parser's finished object in the Value. format and swf-format share
 * one slot, so the later one replaces the earlier.
 */
package com.alvator.chart2.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

public class ValueSAX extends BasicSAXDelegate {

   public ValueSAX() {
      this( "value" );
   }

   public ValueSAX( String tag ) {
      m_Tag = tag;
      // The Value starts hidden with its own font and format, so omitted children keep those
      // defaults.
      setValue( new Value() );
   }

   public String getTag()  {
      return m_Tag;
   }
   protected void setValue( Value obj ) { m_Value = obj; }

   public Object getObject() { return m_Value; }

   protected void doStart( String localName, Attributes atts ) {
      if( ( !m_AttributesInitialized ) && ( localName.equals( m_Tag ) ) ) {
         initAttributes( atts );
      }
      else if( localName.equals( "font" ) ) {
         m_Delegate = new FontSAX( "font" );
      }
      else if( localName.equals( "format" ) ) {
         m_Delegate = new FormatSAX( "format" );
      }
      else if( localName.equals( "swf-format" ) ) {
         m_Delegate = new SWFFormatSAX( "swf-format" );
      }
      else    super.doStart( localName, atts );
   }

   protected void initAttributes( Attributes atts ) {
   
      // Value:Attributes

      String attribute = atts.getValue( "visible" );
      // Only the exact string "Yes" makes values visible; any other text gives false, and a
      // missing attribute keeps the default false.
      if( attribute != null)   m_Value.setVisible( "Yes".equals( attribute ) );
      super.initAttributes( atts );
   }
   protected void doEnd( String localName ) {
      if( localName.equals( "font" ) ) {
         m_Value.setFont( ( Font ) m_Delegate.getObject() );
      }
      else if( localName.equals( "format" ) ) {
         m_Value.setFormat( ( AbstractFormat ) m_Delegate.getObject() );
      }
      else if( localName.equals( "swf-format" ) ) {
         m_Value.setFormat( ( AbstractFormat ) m_Delegate.getObject() );
      }
      else    super.doEnd( localName );
   }
   protected Value m_Value;
   private String m_Tag;
}
