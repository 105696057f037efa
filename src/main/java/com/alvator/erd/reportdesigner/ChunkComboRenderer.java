/*
 * Renders report chunks in a list or combo box by their localized section titles. It keeps the
 * default cell look and only replaces the text, which getName derives from the chunk's tag name.
 */
package com.alvator.erd.reportdesigner;

import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.Group;
import com.alvator.report2.raw.model.GroupFooter;
import com.alvator.report2.raw.model.GroupHeader;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

// C H U N K C O M B O R E N D E R E R
public class ChunkComboRenderer extends DefaultListCellRenderer {
  public Component getListCellRendererComponent(
      JList list, Object value, int idx, boolean isSelected, 
      boolean cellHasFocus) {
    JLabel c = (JLabel) super.getListCellRendererComponent(
      list, value, idx, isSelected, cellHasFocus
    );
    
    // Any value that is not a Chunk, null included, shows as an empty cell.
    if (value instanceof Chunk)
      c.setText(getName((Chunk) value));
     else
      c.setText("");
    return c;
  }
  
  /**
   * Maps the seven known tag names to localized title patterns, loaded once when the class
   * initializes.
   */
  private static final Map<String, String> TITLES = new HashMap<>();
  
  static {
    TITLES.put("section-header", I18N.ERD.getString("SECTION_HEADER"));
    TITLES.put("page-header", I18N.ERD.getString("PAGE_HEADER"));
    TITLES.put("group-header", I18N.ERD.getString("GROUP_HEADER"));
    TITLES.put("detail", I18N.ERD.getString("DETAIL"));
    TITLES.put("group-footer", I18N.ERD.getString("GROUP_FOOTER"));
    TITLES.put("page-footer", I18N.ERD.getString("PAGE_FOOTER"));
    TITLES.put("section-footer", I18N.ERD.getString("SECTION_FOOTER"));
  }
  
  private String getName(Chunk chunk) {
    String tagName = chunk.getTagName();
    String title = TITLES.get(tagName);

    // Tag names without a title are shown as they are. Group titles are MessageFormat patterns
    // whose {0} is filled with the group's field. The casts rely on a "group-header" tag always
    // belonging to a GroupHeader and a "group-footer" tag to a GroupFooter.
    if (title == null)
      return tagName;

    if ("group-header".equals(tagName)) {
      Group g = ((GroupHeader) chunk).getGroup();
      title = MessageFormat.format(title, g.getField());
    }

    if ("group-footer".equals(tagName)) {
      Group g = ((GroupFooter) chunk).getGroup();
      title = MessageFormat.format(title, g.getField());
    }
    return title;
  }
}
