package com.alvator.chart2.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/**
 * This is the SAX outputter class for WindUi
 */
public class WindUiSAXOut extends AbstractUiSAXOut {
   
   public String getTagName() {
      return "wind-ui";
   }
   
   /**
    * Writes the bean under its own tag name. The overload below writes the same attributes and
    * children under a tag the caller chooses.
    */
   public void output(ISAXOut outputter, IBean b) {
      WindUi bean = (WindUi) b;
      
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
      WindUi bean = (WindUi) b;
      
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
    * Booleans are written as "Yes" or "No". These two attributes are added before the superclass
    * ones, so they come first in the attribute list.
    */
   public void buildAttributes(WindUi bean, AttributesImpl attrs) {
      //domain-gridlines-visible
      String domainName = "domain-gridlines-visible";
      attrs.addAttribute("", domainName, domainName, "CDATA", bean.isDomainGridlinesVisible() ? "Yes" : "No");
      //range-gridlines-visible
      String rangeName = "range-gridlines-visible";
      attrs.addAttribute("", rangeName, rangeName, "CDATA", bean.isRangeGridlinesVisible() ? "Yes" : "No");
      super.buildAttributes(bean, attrs);
   }
   
   /**
    * Superclass children are written first, then value-axis, then value. This call order sets the
    * order of these elements in the written XML.
    */
   public void outputChild(ISAXOut outputter, WindUi bean) {
      super.outputChild(outputter, bean);
      //value-axis
      outputter.output(bean.getValueAxis(), "value-axis");
      //value
      outputter.output(bean.getValue(), "value");
   }
   
   public void outputChildren(ISAXOut outputter, WindUi bean) {
      super.outputChildren(outputter, bean);
   }
}
