/*
 * Normalises border attributes on every element: a transparent border loses its style, width and
 * color, while other borders have a point width rescaled and the style Dashes renamed to Dashed.
 */
package com.alvator.report2.processor;

import org.jdom2.Element;

public class BorderCleaner extends DocumentProcessor {

  public void processElement(Element e)
  {
    String style = e.getAttributeValue("border-style");
    if ("Transparent".equals(style)) {
      e.removeAttribute("border-style");
      e.removeAttribute("border-width");
      e.removeAttribute("border-color");
    }
    else {
      String width = e.getAttributeValue("border-width");
      if (width != null && width.endsWith(" pt")) {
        // Strips the three-character " pt" suffix and multiplies by 20, so "2 pt" becomes "40".
        int w = Integer.parseInt(width.substring(0, width.length() - 3).trim());
        e.setAttribute("border-width", String.valueOf(w * 20));
      }
    }
    if ("Dashes".equals(style)) {
      e.setAttribute("border-style", "Dashed");
    }
  }

}
