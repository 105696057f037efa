/*
 * Writes a Tick as a tick element through an ISAXOut. Attributes are collected first and the
 * element is opened with them. The font and format children are written inside, and then the
 * element is closed. The element name is either the bean's own tag or one given by the caller.
 */
package com.alvator.chart2.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class TickSAXOut implements IBeanSAXOut {

   public String getTagName() { return "tick"; }

   public void output( ISAXOut outputter, IBean b ) {
      // Throws ClassCastException if the bean is not a Tick.
      Tick bean = ( Tick ) b;
      AttributesImpl attrs = new AttributesImpl();
      buildAttributes( bean, attrs );
      outputter.startElement( b.getTagName(), attrs );

      outputChild( outputter, bean );
      outputChildren( outputter, bean );

      outputter.endElement( b.getTagName() );
   }

   public void output( ISAXOut outputter, IBean b, String tag ) {
      Tick bean = ( Tick ) b;
      AttributesImpl attrs = new AttributesImpl();
      buildAttributes( bean, attrs );
      outputter.startElement( tag, attrs );

      outputChild( outputter, bean );
      outputChildren( outputter, bean );

      outputter.endElement( tag );
   }

   public void buildAttributes( Tick bean, AttributesImpl attrs ) {
      String attrValue;
      String attrName;

      // Tick:Attributes

      attrName = "show-tick-marks";
      // show-tick-marks and label-angle are always written, so every tick element carries them; an
      // angle of 30 comes out as "30.0".
      attrs.addAttribute( "", attrName, attrName,
                          "CDATA", bean.isTickMarkVisible() ? "Yes" : "No" );
      attrName = "label-angle";
      attrs.addAttribute( "", attrName, attrName,
                          "CDATA", Double.toString( bean.getLabelAngle() ) );
      attrValue = bean.getLabelRotation();
      // A null rotation is left out rather than written as an empty value.
      if( attrValue != null) {
         attrName = "label-rotation";
         attrs.addAttribute( "", attrName, attrName,
                             "CDATA", attrValue );
      }
   }
   public void outputChild( ISAXOut outputter, Tick bean ) {
      // The font goes under the font name that TickSAX matches; the format is passed without a
      // name.
      outputter.output( bean.getFont(), "font" );
      outputter.output( bean.getFormat() );
   }
   public void outputChildren( ISAXOut outputter, Tick bean ) {
   }
}
