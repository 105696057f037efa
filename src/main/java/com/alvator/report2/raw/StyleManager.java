/*
 * Gives editing code access to the styles of one report, reading and changing the report's own
 * style map, with name lookups that fall back to the current default style. The static inheritance
 * check asks a master property list fetched once when the class loads.
 */
package com.alvator.report2.raw;

import com.alvator.arch.Elixir;
import com.alvator.property.DefaultStyle;
import com.alvator.property.IMasterPropertyList;
import com.alvator.property.IStyle;
import com.alvator.property.Name;
import com.alvator.report2.raw.model.IResourceProvider;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Style;

import java.util.Arrays;
import java.util.Map;

public class StyleManager implements IStyleManager {
  
  public static boolean isInherited(Name name) {
    return m_MasterPropertyList.isInherited(name); 
  }
  
  private static IMasterPropertyList m_MasterPropertyList =
    Elixir.get(IMasterPropertyList.class);

  public StyleManager(RawReport report) {
    m_Report = report;
  }

  public IStyle lookupStyle(String key) {
    if (key == null)
      return null;
    IResourceProvider rp = m_Report.getResourceProvider();
    IStyle style = rp.getStyle(key);
    if (style == null)
      return null;
    return style;
  }
  
  public String[] getStyleNames() {
    // One extra slot holds the empty name before sorting; styles Title and Body give "", Body,
    // Title, since the empty string sorts first.
    String[] ret = new String[m_Report.getStyleCount()+1];
    int i=0;
    ret[i] = "";
    for (Style style: m_Report.getStyleMap().values())
      ret[++i] = style.getName();
    Arrays.sort(ret);
    return ret;
  }

  public IStyle getStyle(String style) {
    Object o = null;
    if (style != null)
      o = m_Report.getStyle(style);
    // A null or unknown name yields the default style instead of null.
    if (o == null)
      o = DefaultStyle.current();
    return (IStyle) o;
  }

  public int getStyleCount() {
    return m_Report.getStyleCount();
  }

  public void addStyle(IStyle style) {
    // The style passed in must be a Style, or the cast fails.
    m_Report.addStyle((Style) style);
  }

  public Map<String,Style> getStyleMap() {
    return m_Report.getStyleMap();
  }
  
  /**
   * Only styles whose base name equals oldName are repointed to newName; the renamed style's own
   * name and map key are not changed here, and oldName must not be null.
   */
  public void renameStyle(String oldName, String newName) {
    for (Style style: m_Report.getStyleMap().values()) {
      String baseName = style.getBaseName();
      if (oldName.equals(baseName))
         style.setBaseName(newName);
    }
  }
  
  private RawReport m_Report;

}
