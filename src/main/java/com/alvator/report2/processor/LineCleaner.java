/*
 * Converts an RML line element's slant into explicit endpoints on a 0 to 100 grid and renames its
 * border attributes. If the box is thinner than the border width, the box is widened to that width
 * and both endpoints move onto one edge.
 */
package com.alvator.report2.processor;

import org.jdom2.Element;
import com.alvator.report2.RenderConstants;

public class LineCleaner
       extends DocumentProcessor
       implements RenderConstants {

  public void processElement(Element e) {
    if (e.getName().equals("line")
        && e.getNamespace().equals(NS_RML)) {
      // A backslash runs from top-left to bottom-right, and any other or missing slant gives
      // top-right to bottom-left.
      if ("\\".equals(e.getAttributeValue("line-slant"))) {
        e.setAttribute("x1", "0");
        e.setAttribute("y1", "0");
        e.setAttribute("x2", "100");
        e.setAttribute("y2", "100");
      } else {
        e.setAttribute("x1", "100");
        e.setAttribute("y1", "0");
        e.setAttribute("x2", "0");
        e.setAttribute("y2", "100");
      }
      
      // The endpoint values above use the 0 to 100 scale set by this divisor.
      e.setAttribute("divisor", "100");

      e.setAttribute("version", "1");
      
      rename(e, "border-color", "line-color");
      rename(e, "border-style", "line-style");
      rename(e, "border-width", "line-width");
      
      String width = e.getAttributeValue("width");
      String height = e.getAttributeValue("height");
      
      String borderWidth = e.getAttributeValue("line-width"); 
      int bw = 0;
      
      e.removeAttribute("line-slant");
      
      int h = Integer.parseInt(height);
      
      bw = getBorderWidth(borderWidth);
      
      // For example, height 0 with line-width 2 sets height to 2 and y1 and y2 to 0, so the line
      // becomes horizontal.
      if (h < bw) {
        e.setAttribute("height", Integer.toString(bw));
        
        e.setAttribute("y1", "0");
        e.setAttribute("y2", "0");
      }

      int w = Integer.parseInt(width);
      
      if (w < bw) {
        e.setAttribute("width", Integer.toString(bw));
        
        e.setAttribute("x1", "0");
        e.setAttribute("x2", "0");
      }

    }
  }
  
  /**
   * Returns 0 when the width is missing, and trims first so " 3 " parses as 3.
   */
  public static final int getBorderWidth(String borderWidth) {
    if (borderWidth == null) return 0;
    
    borderWidth = borderWidth.trim();
    
    return Integer.parseInt(borderWidth);
  }
}
