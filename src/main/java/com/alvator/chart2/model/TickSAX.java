/*
 * Parses a tick element from SAX events into a Tick. doStart reads the element's own attributes
 * and, for a font, format or swf-format child, creates a nested parser and stores it in
 * m_Delegate. doEnd stores that parser's finished object in the Tick. A format and an swf-format
 * both fill the same format slot, so a later one replaces an earlier one.
 */
package com.alvator.chart2.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

public class TickSAX extends BasicSAXDelegate {

   public TickSAX() {
      this( "tick" );
   }

   public TickSAX( String tag ) {
      m_Tag = tag;
      setTick( new Tick() );
   }

   public String getTag()  {
      return m_Tag;
   }
   protected void setTick( Tick obj ) { m_Tick = obj; }

   public Object getObject() { return m_Tick; }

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
   
      // Tick:Attributes

      String attribute = atts.getValue( "show-tick-marks" );
      // Only the exact string "Yes" turns tick marks on; "yes" or "true" turns them off, while a
      // missing attribute keeps the default of true.
      if( attribute != null)   m_Tick.setTickMarkVisible( "Yes".equals( attribute ) );
      attribute = atts.getValue( "label-angle" );
      // Double.parseDouble reads what TickSAXOut writes, such as "45.0", and throws
      // NumberFormatException on text such as "steep".
      if( attribute != null)   m_Tick.setLabelAngle( Double.parseDouble( attribute ) );
      // Unlike the other attributes, this one is set even when absent. A missing label-rotation
      // therefore sets the rotation to null instead of the default up, and TickSAXOut then omits
      // it.
      m_Tick.setLabelRotation( atts.getValue( "label-rotation" ) );
      super.initAttributes( atts );
   }
   protected void doEnd( String localName ) {
      if( localName.equals( "font" ) ) {
         m_Tick.setFont( ( Font ) m_Delegate.getObject() );
      }
      else if( localName.equals( "format" ) ) {
         m_Tick.setFormat( ( AbstractFormat ) m_Delegate.getObject() );
      }
      else if( localName.equals( "swf-format" ) ) {
         m_Tick.setFormat( ( AbstractFormat ) m_Delegate.getObject() );
      }
      else    super.doEnd( localName );
   }
   protected Tick m_Tick;
   private String m_Tag;
}
