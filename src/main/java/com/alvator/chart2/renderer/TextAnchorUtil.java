/*
 * Maps display names to JFreeChart TextAnchor constants in one static sorted table. The static
 * initializer fills the table once, and the methods answer lookups in both directions and list the
 * names and the resource keys made from them.
 */
package com.alvator.chart2.renderer;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.jfree.ui.TextAnchor;

public class TextAnchorUtil {
  public static TextAnchor lookup(String name) {
    return m_Values.get(name);
  }

  /**
   * Scans the entries one by one and compares by reference, returning null when no entry holds the
   * anchor.
   */
  public static String getName(TextAnchor anc) {
    Set set = m_Values.entrySet();
    Iterator it = set.iterator();
    while (it.hasNext()) {
      Map.Entry e = (Map.Entry) it.next();
      if (e.getValue() == anc) {
        return (String) e.getKey();
      }
    }
    return null;
  }

  public static String[] names() {
    String[] ret = new String[m_Values.size()];
    m_Values.keySet().toArray(ret);
    return ret;
  }

  public static String[] keys() {
    String[] ret = names();
    for (int i = 0; i < ret.length; i++) {
      // Example: "Half Ascent Left" becomes "Anchor.HALF_ASCENT_LEFT"; keys come out in the map's
      // alphabetical name order.
      ret[i] = "Anchor."
          + ret[i].toUpperCase(Locale.ENGLISH).replace(' ', '_');
    }
    return ret;
  }

  private static Map<String, TextAnchor> m_Values = new TreeMap<>();
  static {
    m_Values.put("Top Left", TextAnchor.TOP_LEFT);
    m_Values.put("Top Center", TextAnchor.TOP_CENTER);
    m_Values.put("Top Right", TextAnchor.TOP_RIGHT);
    m_Values.put("Half Ascent Left", TextAnchor.HALF_ASCENT_LEFT);
    m_Values.put("Half Ascent Center", TextAnchor.HALF_ASCENT_CENTER);
    m_Values.put("Half Ascent Right", TextAnchor.HALF_ASCENT_RIGHT);
    m_Values.put("Baseline Left", TextAnchor.BASELINE_LEFT);
    m_Values.put("Baseline", TextAnchor.BASELINE_CENTER);
    m_Values.put("Baseline Right", TextAnchor.BASELINE_RIGHT);
  }
}
