package com.alvator.chart2.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes a WindRoseUi as XML. It adds no attributes or children beyond those of AbstractUiSAXOut.
 */
public class WindRoseUiSAXOut extends AbstractUiSAXOut {
   public String getTagName() {
      return "wind-rose-ui";
   }
   
   /**
     * Rebuilds an xml element from an object
     */
   public void output(ISAXOut outputter, IBean b) {
      WindRoseUi bean = (WindRoseUi)b;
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
      WindRoseUi bean = (WindRoseUi)b;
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
   public void buildAttributes(WindRoseUi bean, AttributesImpl attrs) {
      super.buildAttributes(bean, attrs);
   }
   
  /**
   * Builds element children of an xml element from an object
   */
   public void outputChild(ISAXOut outputter, WindRoseUi bean) {
      super.outputChild(outputter, bean);
   }
      
   /**
     * Outputs children of an object to an xml element
     */
   public void outputChildren(ISAXOut outputter, WindRoseUi bean) {
      super.outputChildren(outputter,bean);
   }
}
