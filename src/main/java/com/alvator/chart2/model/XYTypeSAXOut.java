package com.alvator.chart2.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/**
 * This is the SAX outputter class for XYType
 */
public class XYTypeSAXOut extends ChartTypeSAXOut {
   
   public String getTagName() {
      return "xy";
   }
   
   /**
    * Writes under the bean's own tag name. The overload below takes the tag from the caller.
    */
   public void output(ISAXOut outputter, IBean b) {
      XYType bean = (XYType) b;
      
      //Build the attributes
      AttributesImpl attrs = new AttributesImpl();
      this.buildAttributes(bean, attrs);
      
      //Start the tag
      outputter.startElement(b.getTagName(), attrs);
      
      //And some children always output
      this.outputChild(outputter, bean);
      
      //Output conditional children
      this.outputChildren(outputter, bean);
      
      //End the tag
      outputter.endElement(b.getTagName());
   }

   public void output(ISAXOut outputter, IBean b, String tag) {
      XYType bean = (XYType) b;
      
      //Build the attributes
      AttributesImpl attrs = new AttributesImpl();
      this.buildAttributes(bean, attrs);
      
      //Start the tag
      outputter.startElement(tag, attrs);
      
      //And some children always output
      this.outputChild(outputter, bean);
      
      //Output conditional children
      this.outputChildren(outputter, bean);
      
      //End the tag
      outputter.endElement(tag);
   }
   
   /**
    * xy adds no attributes of its own; only the superclass attributes are written.
    */
   public void buildAttributes(XYType bean, AttributesImpl attrs) {
      super.buildAttributes(bean, attrs);
   }
   
   /**
    * Children are written in this order: superclass children, key-source, value-sources, then the
    * UI. The UI call passes no tag name, unlike the other two, and XYTypeSAX tells the UI
    * subclasses apart by their tag.
    */
   public void outputChild(ISAXOut outputter, XYType bean) {
      super.outputChild(outputter, bean);
      //key-source
      outputter.output(bean.getKeySource(), "key-source");
      //value-sources
      outputter.output(bean.getValueSource(), "value-sources");
      //xy-?-ui
      outputter.output(bean.getXYUi());
   }
   
   public void outputChildren(ISAXOut outputter, XYType bean) {
      super.outputChildren(outputter, bean);
   }
}
