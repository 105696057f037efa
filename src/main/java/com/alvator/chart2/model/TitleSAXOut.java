/*
 * Writes a Title as a title element through an ISAXOut. The anchor attribute is built first and
 * the element is opened with it. Then the font and control-source children are written and the
 * element is closed.
 */
package com.alvator.chart2.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class TitleSAXOut implements IBeanSAXOut {

   public String getTagName() { return "title"; }

   public void output( ISAXOut outputter, IBean b ) {
      // Throws ClassCastException if the bean is not a Title; the element name is the bean's own,
      // title for a plain Title.
      Title bean = ( Title ) b;
      AttributesImpl attrs = new AttributesImpl();
      buildAttributes( bean, attrs );
      outputter.startElement( b.getTagName(), attrs );

      outputChild( outputter, bean );
      outputChildren( outputter, bean );

      outputter.endElement( b.getTagName() );
   }

   public void output( ISAXOut outputter, IBean b, String tag ) {
      Title bean = ( Title ) b;
      AttributesImpl attrs = new AttributesImpl();
      buildAttributes( bean, attrs );
      outputter.startElement( tag, attrs );

      outputChild( outputter, bean );
      outputChildren( outputter, bean );

      outputter.endElement( tag );
   }

   public void buildAttributes( Title bean, AttributesImpl attrs ) {
      String attrValue;
      String attrName;

      // Title:Attributes

      attrValue = bean.getAnchor();
      // A null anchor, as left by the label constructors or by a missing attribute on reading, is
      // omitted.
      if( attrValue != null) {
         attrName = "anchor";
         attrs.addAttribute( "", attrName, attrName,
                             "CDATA", attrValue );
      }
   }
   public void outputChild( ISAXOut outputter, Title bean ) {
      outputter.output( bean.getFont(), "font" );
      // Children go under the font and control-source names that TitleSAX matches, so the output
      // can be read back.
      outputter.output( bean.getControlSource(), "control-source" );
   }
   public void outputChildren( ISAXOut outputter, Title bean ) {
   }
}
