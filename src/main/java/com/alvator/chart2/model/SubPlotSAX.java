/*
 * Parses a sub-plot element from SAX events into a SubPlot. The constructor creates an empty
 * SubPlot. doStart reads the element's own attributes, and for a datascope, category or xy child
 * it creates a nested parser and stores it in m_Delegate. doEnd takes that parser's finished
 * object and stores it in the SubPlot, which getObject returns.
 */
package com.alvator.chart2.model;

import com.alvator.report2.raw.model.DataScope;
import com.alvator.report2.raw.model.DataScopeSAX;
import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

public class SubPlotSAX extends BasicSAXDelegate {

   public SubPlotSAX() {
      this( "sub-plot" );
   }

   /**
    * The tag lets this parser read the same content under another element name; only an element
    * whose local name equals it has its attributes read.
    */
   public SubPlotSAX( String tag ) {
      m_Tag = tag;
      setSubPlot( new SubPlot() );
   }

   public String getTag()  {
      return m_Tag;
   }
   protected void setSubPlot( SubPlot obj ) { m_SubPlot = obj; }

   public Object getObject() { return m_SubPlot; }

   protected void doStart( String localName, Attributes atts ) {
      // Attributes are read only while m_AttributesInitialized is false and the name matches
      // m_Tag; every other name falls through to the child checks.
      if( ( !m_AttributesInitialized ) && ( localName.equals( m_Tag ) ) ) {
         initAttributes( atts );
      }
      else if( localName.equals( "datascope" ) ) {
         m_Delegate = new DataScopeSAX( "datascope" );
      }
      else if( localName.equals( "category" ) ) {
         m_Delegate = new CategoryTypeSAX( "category" );
      }
      else if( localName.equals( "xy" ) ) {
         m_Delegate = new XYTypeSAX( "xy" );
      }
      else    super.doStart( localName, atts );
   }

   protected void initAttributes( Attributes atts ) {
   
      // SubPlot:Attributes

      m_SubPlot.setCategory( atts.getValue( "category" ) );
      m_SubPlot.setType( atts.getValue( "type" ) );
      m_SubPlot.setAxisLocation( atts.getValue( "axis-location" ) );
      m_SubPlot.setName( atts.getValue( "name" ) );
      String attribute = atts.getValue( "weight" );
      // Integer.valueOf throws NumberFormatException on a weight such as "2.5"; an absent weight
      // leaves the SubPlot's own value untouched.
      if( attribute != null)   m_SubPlot.setWeight( Integer.valueOf( attribute ) );
      attribute = atts.getValue( "hidden" );
      // A hidden value of "Yes" gives enabled true and any other value false; SubPlotSAXOut writes
      // isEnabled back as the same Yes/No, so a round trip keeps the flag.
      if( attribute != null)   m_SubPlot.setEnabled( "Yes".equals( attribute ) );
      super.initAttributes( atts );
   }
   protected void doEnd( String localName ) {
      if( localName.equals( "datascope" ) ) {
         m_SubPlot.setDataScope( ( DataScope ) m_Delegate.getObject() );
      }
      else if( localName.equals( "category" ) ) {
         // category and xy both fill the one chart-type slot, so when both appear the later one
         // replaces the earlier.
         m_SubPlot.setChartType( ( ChartType ) m_Delegate.getObject() );
      }
      else if( localName.equals( "xy" ) ) {
         m_SubPlot.setChartType( ( ChartType ) m_Delegate.getObject() );
      }
      else    super.doEnd( localName );
   }
   protected SubPlot m_SubPlot;
   private String m_Tag;
}
