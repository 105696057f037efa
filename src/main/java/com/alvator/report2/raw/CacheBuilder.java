/*
 * Walks a loaded report tree top-down and calls cacheProperties on each node it reaches: the
 * report, each section, each group, each band holder and every element inside, recursing into
 * nested holders. The overloads call one another, so one build(report) call covers the whole tree.
 */
package com.alvator.report2.raw;

import com.alvator.report2.raw.model.Group;
import com.alvator.report2.raw.model.IRawElementHolder;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Section;

public class CacheBuilder {

  public static void build(RawReport report) {
    report.cacheProperties();
    for (Section s: report.getSectionList())
      build(s);
  }
  
  public static void build(Section section) {
    section.cacheProperties();
    build(section.getSectionHeader());
    build(section.getPageHeader());
    for (Group g: section.getGroupList())
      build(g);
    build(section.getDetail());
    build(section.getPageFooter());
    build(section.getSectionFooter());    
  }

  public static void build(Group group) {
    group.cacheProperties();
    build(group.getGroupHeader());
    build(group.getGroupFooter());
  }

  /**
   * A null holder, such as an absent band, is skipped; elements that are themselves holders
   * recurse, the rest only cache.
   */
  public static void build(IRawElementHolder holder) {
    if (holder != null) {
      holder.cacheProperties();
      for (RawModelElement element: holder.getRawElementList()) {
        if (element instanceof IRawElementHolder)
          build((IRawElementHolder) element);
        else
          element.cacheProperties();
      }
    }
  }
  
}
