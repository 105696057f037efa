/*
 * Writes a Value as a value element through an ISAXOut. The visible attribute is built first and
 * the element is opened with it. The font and format children are written inside, and then the
 * element is closed.
 */
package com.alvator.chart2.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class ValueSAXOut implements IBeanSAXOut {

   public String getTagName() { return "value"; }

   public void output( ISAXOut outputter, IBean b ) {
      // Throws ClassCastException if the bean is not a Value.
      Value bean = ( Value ) b;
      AttributesImpl attrs = new AttributesImpl();
      buildAttributes( bean, attrs );
      outputter.startElement( b.getTagName(), attrs );

      outputChild( outputter, bean );
      outputChildren( outputter, bean );

      outputter.endElement( b.getTagName() );
   }

   public void output( ISAXOut outputter, IBean b, String tag ) {
      Value bean = ( Value ) b;
      AttributesImpl attrs = new AttributesImpl();
      buildAttributes( bean, attrs );
      outputter.startElement( tag, attrs );

      outputChild( outputter, bean );
      outputChildren( outputter, bean );

      outputter.endElement( tag );
   }

   public void buildAttributes( Value bean, AttributesImpl attrs ) {
      String attrName;

      // Value:Attributes

      attrName = "visible";
      // visible is always written, so a hidden value still appears as visible="No".
      attrs.addAttribute( "", attrName, attrName,
                          "CDATA", bean.isVisible() ? "Yes" : "No" );
   }
   public void outputChild( ISAXOut outputter, Value bean ) {
      // The font uses the font name that ValueSAX matches; the format is passed without a name.
      outputter.output( bean.getFont(), "font" );
      outputter.output( bean.getFormat() );
   }
   public void outputChildren( ISAXOut outputter, Value bean ) {
   }
}
