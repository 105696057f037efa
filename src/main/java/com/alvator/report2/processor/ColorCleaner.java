/*
 * Converts numeric color attributes into rgb(r,g,b) strings, then renames back-color to
 * background-color.
 */
package com.alvator.report2.processor;

import org.jdom2.Element;
import com.alvator.util.StringUtil;

import java.awt.Color;

public class ColorCleaner extends DocumentProcessor {

  public void processElement(Element e)
  {
    fixup(e, "back-color");
    fixup(e, "border-color");
    fixup(e, "font-color");
    // The rename runs after fixup so that the already converted value is the one moved.
    rename(e, "back-color", "background-color");
  }

  protected void fixup(Element e, String attr)
  {
    String col = e.getAttributeValue(attr);
    if (StringUtil.notEmpty(col)) {
      char ch = col.charAt(0);
      // Only values starting with a digit or minus are parsed, and unparsable ones stay unchanged;
      // Color(int) ignores the top 8 bits, so "-1" gives rgb(255,255,255) and "16711680" gives
      // rgb(255,0,0).
      if (ch == '-' || Character.isDigit(ch)) {
        try {
          int rgb = Integer.parseInt(col);
          Color color = new Color(rgb);
          col = "rgb(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ")";
          e.setAttribute(attr, col);
        }
        catch (NumberFormatException ex) {}
      }
    }
  }

}
