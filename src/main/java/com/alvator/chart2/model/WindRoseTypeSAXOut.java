package com.alvator.chart2.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes a WindRoseType as XML in the form WindRoseTypeSAX reads.
 */
public class WindRoseTypeSAXOut extends ChartTypeSAXOut {
   public String getTagName() {
      return "wind-rose";
   }
   
   /**
     * Rebuilds an xml element from an object
     */
   public void output(ISAXOut outputter, IBean b) {
      WindRoseType bean = (WindRoseType)b;
      AttributesImpl attrs = new AttributesImpl();
      buildAttributes(bean,attrs);
      outputter.startElement(b.getTagName(),attrs);
      outputChild(outputter, bean);
      outputChildren(outputter, bean);
      outputter.endElement(b.getTagName());
   }
   
    /**
    * Rebuilds an xml element from an object
    */
   public void output(ISAXOut outputter, IBean b, String tag) {
      WindRoseType bean = (WindRoseType)b;
      AttributesImpl attrs = new AttributesImpl();
      buildAttributes(bean,attrs);
      outputter.startElement(tag,attrs);
      outputChild(outputter, bean);
      outputChildren(outputter, bean);
      outputter.endElement(tag);
   }
   
   /**
   * Builds attributes of xml element from an object
   */
   public void buildAttributes(WindRoseType bean, AttributesImpl attrs) {
      super.buildAttributes(bean, attrs);
   }
   
  /**
   * Builds element children of an xml element from an object
   */
   public void outputChild(ISAXOut outputter, WindRoseType bean) {
      // These tag names must match the ones WindRoseTypeSAX dispatches on, or the children are not
      // read back. Superclass children are written first.
      super.outputChild(outputter, bean);
      outputter.output(bean.getDirectionSource(), "direction-source");
      outputter.output(bean.getForceSource(), "force-source");
      outputter.output(bean.getWindRoseUi(), "wind-rose-ui");
   }
      
   /**
     * Outputs children of an object to an xml element
     */
   public void outputChildren(ISAXOut outputter, WindRoseType bean) {
      super.outputChildren(outputter,bean);
   }
}
