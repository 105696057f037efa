/*
 * Removes lock from every element and the grid, version and last-modified attributes from
 * sections, and truncates left, top, width and height to integers. It also turns Page Break models
 * into page-break elements with left and width set to 0, and fills a blank image-resolution with
 * 72.
 */
package com.alvator.report2.processor;

import org.jdom2.Element;
import com.alvator.report2.util.ElementUtil;

public class GeneralCleaner extends DocumentProcessor
{
  public void processElement(Element e)
  {
    e.removeAttribute("lock");
    if (e.getName().equals("section")) {
      e.removeAttribute("grid-on");
      e.removeAttribute("snap-to-grid");
      e.removeAttribute("grid-x");
      e.removeAttribute("grid-y");
      e.removeAttribute("version");
      e.removeAttribute("last-modified");
    }
    convertToInt(e, "left");
    convertToInt(e, "top");
    convertToInt(e, "width");
    convertToInt(e, "height");
    if (e.getName().equals("model")) {
      String modelName = e.getAttributeValue("model-name");
      if (modelName != null && modelName.equals("Page Break")) {
        e.setName("page-break");
        ElementUtil.setLeft(e, 0);
        ElementUtil.setWidth(e, 0);
        e.removeAttribute("model-name");
      }
      String imageResolution = e.getAttributeValue("image-resolution");
      // Only a value that is present but blank is replaced; a missing attribute stays missing.
      if (imageResolution != null && imageResolution.trim().length() == 0) {
        e.setAttribute("image-resolution", "72");
      }
    }
  }
}
