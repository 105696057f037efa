/*
 * Drops the back-style and back-color attributes from any element whose back-style is Transparent,
 * and leaves all other elements untouched.
 */
package com.alvator.report2.processor;

import org.jdom2.Element;

public class BackCleaner extends DocumentProcessor {

  public void processElement(Element e)
  {
    String style = e.getAttributeValue("back-style");
    if ("Transparent".equals(style)) {
      e.removeAttribute("back-style");
      e.removeAttribute("back-color");
    }
  }

}
