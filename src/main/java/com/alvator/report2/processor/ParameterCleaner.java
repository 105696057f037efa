/*
 * Moves a non-empty value attribute of an RML param into its text content and drops its model-name
 * and name attributes.
 */
package com.alvator.report2.processor;

import org.jdom2.Element;
import com.alvator.report2.RenderConstants;
import com.alvator.util.StringUtil;

public class ParameterCleaner
       extends DocumentProcessor
       implements RenderConstants {
  public void processElement(Element e) {
    if (e.getName().equals("param")
        && e.getNamespace().equals(NS_RML)) {
      String value = e.getAttributeValue("value");

      if (StringUtil.notEmpty(value)) {
        e.removeAttribute("value");
        e.setText(value);
      }

      // These are removed even when value is empty or missing.
      e.removeAttribute("model-name");
      e.removeAttribute("name");
    }
  }
}
