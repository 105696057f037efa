/*
 * Upgrades a report read from an older file format in place, and construction alone does the work.
 * For versions below 2 it converts font sizes from points to twips by multiplying by 20. Style
 * items are converted first, then text, cube measure and cube header elements found by walking
 * every band of every section and group.
 */
package com.alvator.report2.raw;

import com.alvator.report2.raw.model.CubeHeader;
import com.alvator.report2.raw.model.CubeMeasure;
import com.alvator.report2.raw.model.Group;
import com.alvator.report2.raw.model.IRawElementHolder;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Section;
import com.alvator.report2.raw.model.Style;
import com.alvator.report2.raw.model.StyleItem;
import com.alvator.report2.raw.model.TextElement;

import java.util.Iterator;

import org.apache.log4j.Logger;

public class Migrator {

  public Migrator(RawReport report, int version) {
    m_Report = report;
    // Only versions below 2 are migrated; a version above 2 passes through unchanged.
    m_Version = version;
    if (m_Version < 2)
      migrateFontSize();
  }
  
  protected void migrateFontSize() {
    Iterator<Style> it = m_Report.getStyleIterator();
    while (it.hasNext()) {
      Style style = it.next();
      Iterator<StyleItem> itsi = style.getStyleItemIterator();
      while (itsi.hasNext()) {
        StyleItem styleItem = itsi.next();
        // Style items hold the size as text, so "12" becomes "240"; text that does not parse is
        // logged and left as it is.
        if ("TextElement.FontSize".equals(styleItem.getName())) {
          try {
            int value = Integer.parseInt(styleItem.getValue());
            int newValue = value * 20;
            styleItem.setValue(String.valueOf(newValue));
            m_Log.info("Style FontSize " + value + "pts -> " + newValue + " twips");
          }
          catch (NumberFormatException ex) {
            m_Log.warn("Can't migrate style font size: " + styleItem.getValue());
          }
        }
      }
    }
    
    Iterator<Section> itsec = m_Report.getSectionIterator();
    while (itsec.hasNext()) {
      Section section = itsec.next();
      migrateFontSize(section.getPageHeader());
      migrateFontSize(section.getSectionHeader());
      Iterator<Group> itg = section.getGroupIterator();
      while (itg.hasNext()) {
        Group group = itg.next();
        migrateFontSize(group.getGroupHeader());
        migrateFontSize(group.getGroupFooter());
      }
      migrateFontSize(section.getDetail());
      migrateFontSize(section.getSectionFooter());
      migrateFontSize(section.getPageFooter());
    }
  }
  
  /**
   * Nested holders are searched recursively; a text, cube measure or cube header element is
   * converted but never searched further, since the holder branch is an else.
   */
  protected void migrateFontSize(IRawElementHolder holder) {
    if (holder == null)
      return;
    Iterator<RawModelElement> ite = holder.getRawElementIterator();
    while (ite.hasNext()) {
      RawModelElement element = ite.next();
      if (element instanceof TextElement || element instanceof CubeMeasure || element instanceof CubeHeader) { 
        int idx = element.getPropertyIndex("TextElement.FontSize");
        // Only a size set locally on the element is scaled; a size the element does not hold
        // itself is left alone.
        if (element.isLocalPropertyValue(idx)) {
          // The local value is expected to be an Integer; for example 10 points becomes 200 twips.
          Integer size = (Integer) element.getPropertyValue(idx);
          int newSize = size.intValue() * 20;
          element.setPropertyValue(idx, new Integer(newSize));
          m_Log.info(element.getTagName() + " FontSize " + size + "pts -> " + newSize + " twips");
        }
      }
      else if (element instanceof IRawElementHolder) {
        migrateFontSize((IRawElementHolder) element);
      }
    }
  }
  
  private RawReport m_Report;
  private int m_Version;
  private static final Logger m_Log = Logger.getLogger(Migrator.class);
}
