/*
 * Holds the settings for data-value labels: a visible flag, a font and a number format. loaded and
 * dispose pass on to the font and format, and dispose then sets both to null. deepCopy and
 * copyInto copy the flag and deep-copy the non-null children, while shallowCopy copies only the
 * flag.
 */
package com.alvator.chart2.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import org.apache.log4j.Logger;

public class Value implements IBean {
   private static Logger m_Log = Logger.getLogger( Value.class );

   public String getTagName() { return "value"; }

   protected static void logError( String msg ) {
      m_Log.error( msg );
   }
   protected static void logError( String msg, Throwable t ) {
      m_Log.error( msg, t );
   }
   protected static void logInfo( String msg ) {
      m_Log.info( msg );
   }
   public static boolean isHidden( String methodName ) {
      return false;
   }
   public void loaded() {
      m_IsLoaded = true;
      if( m_Font != null )   m_Font.loaded();
      if( m_Format != null )   m_Format.loaded();
   }
   public void dispose() {
      if( m_Font != null ) {   // Free up resources;
         if( m_Font != null )   m_Font.dispose();
         m_Font = null;
      }
      if( m_Format != null ) {   // Free up resources;
         if( m_Format != null )   m_Format.dispose();
         m_Format = null;
      }
   }
   /**
    * Always writes visible, as Yes or No.
    */
   public void copyAttrs( Element out ) {

      // Value:Attributes

      out.setAttribute( "visible", m_Visible ? "Yes" : "No" );
   }
   public Object shallowCopy() throws InstantiationException, 
                                      IllegalAccessException {
      // Needs an accessible no-argument constructor; the copy keeps the fresh font and format that
      // constructor creates, not this value's.
      Value copy = ( Value ) getClass().newInstance();
      copy.m_Visible = m_Visible;
      return copy;
   }
   public Value() {
      // Value labels start hidden, with the value font and a fresh Format.
      m_Font = new Font( Font.VALUE_FONT );
      m_Format = new Format();
   }

   public Font getFont() { return m_Font; }
   public void setFont( Font font ) { m_Font = font; }

   public AbstractFormat getFormat() { return m_Format; }
   public void setFormat( AbstractFormat format ) { m_Format = format; }

   public boolean isVisible() { return m_Visible; }
   public void setVisible( boolean visible ) { m_Visible = visible; }

   public Value deepCopy() {

      Value copy = new Value();
      copyInto( copy );
      return copy;
   }
   protected void copyInto( Value copy ) {

      // Value:Attributes

      copy.m_Visible = m_Visible;

      // Value:Child

      if( m_Font != null )   copy.m_Font = m_Font.deepCopy();
      // A null font or format here leaves the copy's constructor-made one in place.
      if( m_Format != null )   copy.m_Format = m_Format.deepCopy();
   }
   protected boolean m_IsLoaded;
   protected Font m_Font;
   protected AbstractFormat m_Format;
   protected boolean m_Visible = false;
}
