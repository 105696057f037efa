package com.alvator.chart2.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/**
 * This is the SAX outputter class for XYFlexUi
 */
public class XYFlexUiSAXOut extends XYUiSAXOut {
   
   public String getTagName() {
      return "xy-flex-ui";
   }
   
   public void output(ISAXOut outputter, IBean b) {
      XYFlexUi bean = (XYFlexUi) b;
      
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

   /**
    * Writes the same content as the overload above, but under the caller's tag instead of the
    * bean's tag name.
    */
   public void output(ISAXOut outputter, IBean b, String tag) {
      XYFlexUi bean = (XYFlexUi) b;
      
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
    * interpolate-values is always written, as "Yes" or "No", to match the "Yes".equals check in
    * XYFlexUiSAX. A null form is skipped. On reading, the missing attribute sets form back to
    * null, so a null form survives a write and read.
    */
   public void buildAttributes(XYFlexUi bean, AttributesImpl attrs) {
      //interpolate-values
      String interpolateName = "interpolate-values";
      attrs.addAttribute("", interpolateName, interpolateName, "CDATA", bean.isInterpolateValues() ? "Yes" : "No");
      //form
      String form = bean.getForm();
      if (form != null) {
         String formName = "form";
         attrs.addAttribute("", formName, formName, "CDATA", form);
      }
      super.buildAttributes(bean, attrs);
   }
   
   public void outputChild(ISAXOut outputter, XYFlexUi bean) {
      super.outputChild(outputter, bean);
   }
   
   public void outputChildren(ISAXOut outputter, XYFlexUi bean) {
      super.outputChildren(outputter, bean);
   }
}
