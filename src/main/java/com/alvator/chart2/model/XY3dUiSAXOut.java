package com.alvator.chart2.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/**
 * This is the SAX outputter class for XY3dUi
 */
public class XY3dUiSAXOut extends XYUiSAXOut {
   
   public String getTagName() {
      return "xy-3d-ui";
   }
   
   /**
    * Uses the bean's own tag name. The overload below writes the same content under a tag the
    * caller supplies.
    */
   public void output(ISAXOut outputter, IBean b) {
      XY3dUi bean = (XY3dUi) b;
      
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
      XY3dUi bean = (XY3dUi) b;
      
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
    * Camera coordinates are always written with Double.toString, even at 0.0. XY3dUiSAX reads the
    * same text back with Double.parseDouble; for example, 2.5 is written as "2.5". These
    * attributes come before the superclass ones.
    */
   public void buildAttributes(XY3dUi bean, AttributesImpl attrs) {
      //camera-x
      String cameraXName = "camera-x";
      attrs.addAttribute("", cameraXName, cameraXName, "CDATA", Double.toString(bean.getCameraX()));
      //camera-y
      String cameraYName = "camera-y";
      attrs.addAttribute("", cameraYName, cameraYName, "CDATA", Double.toString(bean.getCameraY()));
      //camera-z
      String cameraZName = "camera-z";
      attrs.addAttribute("", cameraZName, cameraZName, "CDATA", Double.toString(bean.getCameraZ()));
      super.buildAttributes(bean, attrs);
   }
   
   /**
    * Adds no children of its own and passes everything to XYUiSAXOut.
    */
   public void outputChild(ISAXOut outputter, XY3dUi bean) {
      super.outputChild(outputter, bean);
   }
   
   public void outputChildren(ISAXOut outputter, XY3dUi bean) {
      super.outputChildren(outputter, bean);
   }
}
