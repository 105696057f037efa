/*
 * Copies an RML page-break's top attribute into a Position attribute as a non-negative integer.
 */
package com.alvator.report2.processor;

import org.jdom2.Element;
import com.alvator.report2.RenderConstants;
import com.alvator.util.StringUtil;

public class PageBreakCleaner
       extends DocumentProcessor {
  public void processElement(Element e) {
    if (e.getName().equals("page-break")
        && e.getNamespace() == RenderConstants.NS_RML) {
      String top = e.getAttributeValue("top");

      // When top fails notEmpty, no Position is added. A negative number becomes 0, and text that
      // does not parse, such as abc, also gives 0.
      if (StringUtil.notEmpty(top)) {
        int pos = 0;

        try {
          pos = Integer.parseInt(top);

          if (pos < 0) {
            pos = 0;
          }
        } catch (NumberFormatException ex) {
          // use 0
        }

        e.setAttribute("Position", String.valueOf(pos));
      }
    }
  }
}
