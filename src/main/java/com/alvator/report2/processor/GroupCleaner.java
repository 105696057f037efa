/*
 * Normalises group elements: it renames the header and footer visibility attributes, defaults an
 * empty group-on to Each Value, and keeps the Table_of_Contents flag of the header and footer
 * children in step.
 */
package com.alvator.report2.processor;

import org.jdom2.Element;
import com.alvator.report2.RenderConstants;
import com.alvator.util.StringUtil;

public class GroupCleaner extends DocumentProcessor implements RenderConstants {
  public static final String TOC = "Table_of_Contents";

  public void processElement(Element e)
  {
    if (e.getName().equals("group")) {
      rename(e, "group-header", "group-header-visible");
      rename(e, "group-footer", "group-footer-visible");
      String groupOn = e.getAttributeValue("group-on");
      if (StringUtil.isEmpty(groupOn)) {
        e.setAttribute("group-on", "Each Value");
      }
      Element gh = e.getChild("group-header", NS_RML);
      if (gh != null) {
        String toc = gh.getAttributeValue(TOC);
        if (toc == null) {
          toc = "No";
          gh.setAttribute(TOC, toc);
        }
        // A missing footer is created with Height 0 so that it can carry the header's flag; only
        // groups with a header child get this step.
        Element gf = e.getChild("group-footer", NS_RML);
        if (gf == null) {
          gf = new Element("group-footer", NS_RML);
          gf.setAttribute("Height", "0");
          e.addContent(gf);
        }
        gf.setAttribute(TOC, toc);
      }
    }
  }
}
