/*
 * Normalises an RML page-setup element. It runs the numeric attributes through convertToInt,
 * renames them through rename, maps the paper size name to a media name, swaps width and height
 * for landscape, and reduces the column layout to two values.
 */
package com.alvator.report2.processor;

import org.jdom2.Element;
import com.alvator.report2.RenderConstants;

public class PageSetupCleaner
       extends DocumentProcessor
       implements RenderConstants {
  public void processElement(Element e) {
    if (e.getName().equals("page-setup")
        && e.getNamespace().equals(NS_RML)) {
      // Conversion runs before the renames, so it uses the old attribute names.
      convertToInt(e, "width");
      convertToInt(e, "height");
      convertToInt(e, "left");
      convertToInt(e, "right");
      convertToInt(e, "top");
      convertToInt(e, "bottom");
      convertToInt(e, "row-spacing");
      convertToInt(e, "column-spacing");

      rename(e, "width", "page-width");
      rename(e, "height", "page-height");

      e.setAttribute("horizontal-page-count", "1");
      
      rename(e, "top", "margin-top");
      rename(e, "left", "margin-left");
      rename(e, "bottom", "margin-bottom");
      rename(e, "right", "margin-right");

      rename(e, "number-of-columns", "column-count");

      String paper = e.getAttributeValue("size");

      e.removeAttribute("size");

      // For example, A4 gives iso-a4, and a missing or unlisted size such as Tabloid gives custom.
      if ("A4".equals(paper)) {
        paper = "iso-a4";
      }
      else if ("A3".equals(paper)) {
        paper = "iso-a3";
      }
      else if ("A5".equals(paper)) {
        paper = "iso-a5";
      }
      else if ("Letter".equals(paper)) {
        paper = "na-letter";
      }
      else if ("Legal".equals(paper)) {
        paper = "na-legal";
      }
      else if ("B5".equals(paper)) {
        paper = "iso-b5";
      }
      else {
        paper = "custom";
      }

      e.setAttribute("paper", paper);

      String orientation = e.getAttributeValue("orientation");

      // This runs after the renames, so the swap uses page-width and page-height.
      if ("Landscape".equals(orientation)) {
        String tmp = e.getAttributeValue("page-width");

        e.setAttribute("page-width", e.getAttributeValue("page-height"));

        e.setAttribute("page-height", tmp);
      }

      String colLayout = e.getAttributeValue("column-layout");

      // Only the exact text "Across, then Down" keeps the across order, and any other or missing
      // value becomes Down Then Across.
      if ("Across, then Down".equals(colLayout)) {
        e.setAttribute("column-layout", "Across Then Down");
      }
      else {
        e.setAttribute("column-layout", "Down Then Across");
      }
    }
  }
}
