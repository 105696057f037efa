/*
 * Parses a title element from SAX events into a Title. doStart reads the anchor attribute from the
 * element itself, and for a font or control-source child it creates a nested parser and stores it
 * in m_Delegate. doEnd stores that parser's finished object in the Title.
 */
package com.alvator.chart2.model;

import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.ControlSourceSAX;
import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

public class TitleSAX extends BasicSAXDelegate {

   public TitleSAX() {
      this( "title" );
   }

   public TitleSAX( String tag ) {
      m_Tag = tag;
      // The Title starts from its default constructor, so a title element with no font child keeps
      // the title font and a Literal control source.
      setTitle( new Title() );
   }

   public String getTag()  {
      return m_Tag;
   }
   protected void setTitle( Title obj ) { m_Title = obj; }

   public Object getObject() { return m_Title; }

   protected void doStart( String localName, Attributes atts ) {
      if( ( !m_AttributesInitialized ) && ( localName.equals( m_Tag ) ) ) {
         initAttributes( atts );
      }
      else if( localName.equals( "font" ) ) {
         m_Delegate = new FontSAX( "font" );
      }
      else if( localName.equals( "control-source" ) ) {
         m_Delegate = new ControlSourceSAX( "control-source" );
      }
      else    super.doStart( localName, atts );
   }

   protected void initAttributes( Attributes atts ) {
   
      // Title:Attributes

      m_Title.setAnchor( atts.getValue( "anchor" ) );
      super.initAttributes( atts );
   }
   protected void doEnd( String localName ) {
      if( localName.equals( "font" ) ) {
         m_Title.setFont( ( Font ) m_Delegate.getObject() );
      }
      else if( localName.equals( "control-source" ) ) {
         m_Title.setControlSource( ( ControlSource ) m_Delegate.getObject() );
      }
      else    super.doEnd( localName );
   }
   protected Title m_Title;
   private String m_Tag;
}
