package com.alvator.chart2.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes a WindType as XML in the form WindTypeSAX reads.
 */
public class WindTypeSAXOut extends ChartTypeSAXOut {
   public String getTagName() {
      return "wind";
   }
   
   /**
     * Rebuilds an xml element from an object
     */
   public void output(ISAXOut outputter, IBean b) {
      // The element name comes from the bean, "wind" for a WindType.
      WindType bean = (WindType)b;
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
      // Same as above, but under the caller's tag.
      WindType bean = (WindType)b;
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
   public void buildAttributes(WindType bean, AttributesImpl attrs) {
      super.buildAttributes(bean, attrs);
   }
   
  /**
   * Builds element children of an xml element from an object
   */
   public void outputChild(ISAXOut outputter, WindType bean) {
      // These tag names must match WindTypeSAX, which maps each one back to its setter. Children
      // follow the superclass's, in the order key, date, direction, force, UI.
      super.outputChild(outputter, bean);
      outputter.output(bean.getKeySource(), "key-source");
      outputter.output(bean.getDateSource(), "date-source");
      outputter.output(bean.getDirectionSource(), "direction-source");
      outputter.output(bean.getForceSource(), "force-source");
      outputter.output(bean.getWindUi(), "wind-ui");
   }
      
   /**
     * Outputs children of an object to an xml element
     */
   public void outputChildren(ISAXOut outputter, WindType bean) {
      super.outputChildren(outputter,bean);
   }
}
