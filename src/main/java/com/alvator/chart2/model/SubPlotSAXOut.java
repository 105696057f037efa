/*
 * Writes a SubPlot as a sub-plot element through an ISAXOut. Each output call builds the attribute
 * list from the bean first, then opens the element with it, because SAX attributes travel with the
 * start event. Inside the element it writes the datascope and chart-type children, then closes the
 * element. The two output methods differ only in where the element name comes from.
 */
package com.alvator.chart2.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class SubPlotSAXOut implements IBeanSAXOut {

   public String getTagName() { return "sub-plot"; }

   public void output( ISAXOut outputter, IBean b ) {
      // Throws ClassCastException if the bean is not a SubPlot; the element name comes from the
      // bean's own getTagName.
      SubPlot bean = ( SubPlot ) b;
      AttributesImpl attrs = new AttributesImpl();
      buildAttributes( bean, attrs );
      outputter.startElement( b.getTagName(), attrs );

      outputChild( outputter, bean );
      outputChildren( outputter, bean );

      outputter.endElement( b.getTagName() );
   }

   public void output( ISAXOut outputter, IBean b, String tag ) {
      // Same steps as the method above, but with an element name chosen by the caller.
      SubPlot bean = ( SubPlot ) b;
      AttributesImpl attrs = new AttributesImpl();
      buildAttributes( bean, attrs );
      outputter.startElement( tag, attrs );

      outputChild( outputter, bean );
      outputChildren( outputter, bean );

      outputter.endElement( tag );
   }

   public void buildAttributes( SubPlot bean, AttributesImpl attrs ) {
      String attrValue;
      String attrName;

      // SubPlot:Attributes

      attrValue = bean.getCategory();
      // A null string attribute is left out entirely rather than written empty, so a reader sees
      // it as absent.
      if( attrValue != null) {
         attrName = "category";
         attrs.addAttribute( "", attrName, attrName,
                             "CDATA", attrValue );
      }
      attrValue = bean.getType();
      if( attrValue != null) {
         attrName = "type";
         attrs.addAttribute( "", attrName, attrName,
                             "CDATA", attrValue );
      }
      attrValue = bean.getAxisLocation();
      if( attrValue != null) {
         attrName = "axis-location";
         attrs.addAttribute( "", attrName, attrName,
                             "CDATA", attrValue );
      }
      attrValue = bean.getName();
      if( attrValue != null) {
         attrName = "name";
         attrs.addAttribute( "", attrName, attrName,
                             "CDATA", attrValue );
      }
      Integer ivalue = bean.getWeight();
      attrName = "weight";
      if( ivalue != null)   attrs.addAttribute( "", attrName, attrName, "CDATA", ivalue.toString() );
      // hidden is written on every call: "Yes" when isEnabled is true and "No" otherwise, matching
      // the "Yes" test in SubPlotSAX.
      attrName = "hidden";
      attrs.addAttribute( "", attrName, attrName,
                          "CDATA", bean.isEnabled() ? "Yes" : "No" );
   }
   public void outputChild( ISAXOut outputter, SubPlot bean ) {
      // The data scope goes under the datascope name that SubPlotSAX matches; the chart type is
      // passed without a name.
      outputter.output( bean.getDataScope(), "datascope" );
      outputter.output( bean.getChartType() );
   }
   /**
    * Writes nothing for a SubPlot.
    */
   public void outputChildren( ISAXOut outputter, SubPlot bean ) {
   }
}
