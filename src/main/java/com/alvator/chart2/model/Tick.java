/*
 * Holds the settings for axis tick marks and their labels: whether marks are shown, the label
 * angle and rotation, a label font and a number format. loaded and dispose pass on to the font and
 * format, and dispose then sets both to null, so getFont and getFormat return null afterwards.
 * deepCopy builds a new Tick, and copyInto overwrites its attributes and replaces the font and
 * format with deep copies; shallowCopy copies only the three attributes.
 */
package com.alvator.chart2.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import org.apache.log4j.Logger;

public class Tick implements IBean {
   private static Logger m_Log = Logger.getLogger( Tick.class );

   public String getTagName() { return "tick"; }

   protected static void logError( String msg ) {
      m_Log.error( msg );
   }
   protected static void logError( String msg, Throwable t ) {
      m_Log.error( msg, t );
   }
   protected static void logInfo( String msg ) {
      m_Log.info( msg );
   }
   /**
    * Returns false for any method name.
    */
   public static boolean isHidden( String methodName ) {
      return false;
   }
   /**
    * Marks this tick and then its font and format as loaded; null children are skipped.
    */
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
    * Writes show-tick-marks, label-angle and label-rotation, as TickSAXOut does.
    */
   public void copyAttrs( Element out ) {

      // Tick:Attributes

      out.setAttribute( "show-tick-marks",
                        m_TickMarkVisible ? "Yes" : "No" );
      out.setAttribute( "label-angle", Double.toString( m_LabelAngle ) );
      if( m_LabelRotation != null )   out.setAttribute( "label-rotation", m_LabelRotation );
   }
   public Object shallowCopy() throws InstantiationException, 
                                      IllegalAccessException {
      // getClass().newInstance() keeps a subclass's type but needs an accessible no-argument
      // constructor. The copy keeps the font and format that constructor makes, not this tick's.
      Tick copy = ( Tick ) getClass().newInstance();
      copy.m_TickMarkVisible = m_TickMarkVisible;
      copy.m_LabelAngle = m_LabelAngle;
      copy.m_LabelRotation = m_LabelRotation;
      return copy;
   }
   public Tick() {
      // Every new Tick starts with its own tick font and a fresh Format, marks visible, angle 0.0
      // and rotation up.
      m_Font = new Font( Font.TICK_FONT );
      m_Format = new Format();
   }

   public Font getFont() { return m_Font; }
   public void setFont( Font font ) { m_Font = font; }

   public AbstractFormat getFormat() { return m_Format; }
   public void setFormat( AbstractFormat format ) { m_Format = format; }

   public boolean isTickMarkVisible() { return m_TickMarkVisible; }
   public void setTickMarkVisible( boolean tickMarkVisible ) {
      m_TickMarkVisible = tickMarkVisible;
   }

   public double getLabelAngle() { return m_LabelAngle; }
   public void setLabelAngle( double labelAngle ) {
      m_LabelAngle = labelAngle;
   }

   public String getLabelRotation() { return m_LabelRotation; }
   public void setLabelRotation( String labelRotation ) {
      m_LabelRotation = labelRotation;
   }

   public Tick deepCopy() {

      // Always builds a plain Tick, even when called on a subclass; copyInto then overwrites what
      // the constructor set.
      Tick copy = new Tick();
      copyInto( copy );
      return copy;
   }
   protected void copyInto( Tick copy ) {

      // Tick:Attributes

      copy.m_TickMarkVisible = m_TickMarkVisible;
      copy.m_LabelAngle = m_LabelAngle;
      copy.m_LabelRotation = m_LabelRotation;

      // Tick:Child

      if( m_Font != null )   copy.m_Font = m_Font.deepCopy();
      if( m_Format != null )   copy.m_Format = m_Format.deepCopy();
   }
   protected boolean m_IsLoaded;
   protected Font m_Font;
   protected AbstractFormat m_Format;
   protected boolean m_TickMarkVisible = true;
   protected double m_LabelAngle;
   protected String m_LabelRotation = Tick.ROTATE_UP;

   public final static String ROTATE_UP = "up";
   public final static String ROTATE_DOWN = "down";
}
