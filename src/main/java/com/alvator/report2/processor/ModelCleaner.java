/*
 * Renames an RML model element to svg or chart according to its Model_Name, and leaves other model
 * names as they are.
 */
package com.alvator.report2.processor;

import org.jdom2.Element;
import com.alvator.report2.RenderConstants;

public class ModelCleaner
       extends DocumentProcessor
       implements RenderConstants {

  public void processElement(Element e) {
    if (e.getName().equals("model")
        && e.getNamespace() == NS_RML) {
      String name = e.getAttributeValue("Model_Name");
      
      if ("svg".equals(name)) {
        e.setName("svg");
      }
      else if ("Chart".equals(name)) {
        e.setName("chart");
      }
    }
  }
}
