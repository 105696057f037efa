/*
 * Holds a chart title: its anchor position, its font and the ControlSource that supplies its text.
 * loaded and dispose pass on to the font and control source, and dispose then sets both to null.
 * deepCopy starts from the no-argument constructor, and copyInto overwrites the anchor and
 * replaces each non-null child with a deep copy. shallowCopy copies only the anchor.
 */
package com.alvator.chart2.model;

import org.jdom2.Element;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.IControlSourceHolder;
import com.alvator.sax.IBean;

import org.apache.log4j.Logger;

public class Title implements IBean, IControlSourceHolder {
   private static Logger m_Log = Logger.getLogger( Title.class );

   public String getTagName() { return "title"; }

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
   public void loaded() {
      m_IsLoaded = true;
      if( m_Font != null )   m_Font.loaded();
      if( m_ControlSource != null )   m_ControlSource.loaded();
   }
   public void dispose() {
      if( m_Font != null ) {   // Free up resources;
         if( m_Font != null )   m_Font.dispose();
         m_Font = null;
      }
      if( m_ControlSource != null ) {   // Free up resources;
         if( m_ControlSource != null )   m_ControlSource.dispose();
         m_ControlSource = null;
      }
   }
   /**
    * Writes only the anchor, and only when it is non-null, the same rule TitleSAXOut uses.
    */
   public void copyAttrs( Element out ) {

      // Title:Attributes

      if( m_Anchor != null )   out.setAttribute( "anchor", m_Anchor );
   }
   public Object shallowCopy() throws InstantiationException, 
                                      IllegalAccessException {
      // Needs an accessible no-argument constructor. The new instance keeps the font and control
      // source that constructor creates; only the anchor comes from this title.
      Title copy = ( Title ) getClass().newInstance();
      copy.m_Anchor = m_Anchor;
      return copy;
   }
   public Title() {
      // The default title sits at North with the title font and a Literal control source whose
      // text is not set here.
      m_Anchor = "North";
      m_Font = new Font( Font.TITLE_FONT );
      m_ControlSource = new ControlSource();
      m_ControlSource.setType( "Literal" );
   }
   public Title( String label ) {
      // This constructor sets no font and no anchor, so getFont and getAnchor return null and
      // TitleSAXOut writes no anchor attribute.
      m_ControlSource = new ControlSource();
      m_ControlSource.setType( "Literal" );
      m_ControlSource.setText( label );
   }
   public Title( String label, String anchor ) {
      this( label );
      m_Anchor= anchor;
   }

   public Font getFont() { return m_Font; }
   public void setFont( Font font ) { m_Font = font; }

   public ControlSource getControlSource() { return m_ControlSource; }
   public void setControlSource( ControlSource controlSource ) {
      m_ControlSource = controlSource;
   }

   public String getAnchor() { return m_Anchor; }
   public void setAnchor( String anchor ) { m_Anchor = anchor; }

   public Title deepCopy() {

      // new Title() supplies the North anchor, the title font and a Literal control source, and
      // copyInto then overwrites the anchor. A copy of a label-only title therefore has a null
      // anchor but keeps the default title font, because a null font is not copied.
      Title copy = new Title();
      copyInto( copy );
      return copy;
   }
   protected void copyInto( Title copy ) {

      // Title:Attributes

      copy.m_Anchor = m_Anchor;

      // Title:Child

      if( m_Font != null )   copy.m_Font = m_Font.deepCopy();
      if( m_ControlSource != null )   copy.m_ControlSource = m_ControlSource.deepCopy();
   }
   protected boolean m_IsLoaded;
   protected Font m_Font;
   protected ControlSource m_ControlSource;
   protected String m_Anchor;
}
