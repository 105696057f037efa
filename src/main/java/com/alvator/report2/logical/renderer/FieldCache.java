/*
 * Caches the Text lines laid out for a field, per field and per value string, so a repeated value
 * need not be wrapped again. Entries are held weakly by field and count as stale once the field's
 * modification count differs from the recorded one. Each field keeps at most ten values, in access
 * order. Lists are copied both on store and on lookup, so callers never hold the cache's own Text
 * objects. After dispose the map is null, so no further call may follow.
 */
package com.alvator.report2.logical.renderer;

import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.logical.model.Text;
import com.alvator.report2.raw.model.Field;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class FieldCache {

  public FieldCache() {
  }

  public void store(Field field, String value, List<LogicalElement> list) {
    // Values that dontCache flags are neither stored nor looked up, so their layout is always
    // recomputed.
    if (dontCache(value)) {
      return;
    }

    FieldInfo info = m_Map.get(field);
    // A stale entry is replaced outright rather than extended, which discards every value cached
    // under the old count.
    if (info == null || info.getModificationCount() != field.getModificationCount()) {
      info = new FieldInfo(field);
      info.add(value, list);
      m_Map.put(field, info);
    } else {
      info.add(value, list);
    }
  }

  public void remove(Field field) {
    m_Map.remove(field);
  }

  public java.util.List<LogicalElement> lookup(Field field, String value) {
    if (dontCache(value)) {
      return null;
    }

    FieldInfo info = m_Map.get(field);
    // A missing or stale entry counts as a miss; the stale entry stays in place until the next
    // store replaces it.
    if (info == null || info.getModificationCount() != field.getModificationCount()) {
      return null;
    }
    return info.getTextList(value);
  }

  public void dispose() {
    m_Map.clear();
    m_Map = null;
  }

  /**
   * The tokens match anywhere in the string; s must not be null, because contains would throw.
   */
  protected boolean dontCache(String s) {
    // Disable caching for ${#} and ${##}
    if (s.contains("${#}")) {
      return true;
    }
    if (s.contains("${##}")) {
      return true;
    }
    return false;
  }

  /**
   * Every element must be a Text or the cast throws. Only what copyEssentialsFrom copies survives,
   * and FieldRenderer reapplies the raw element, left edge and URLs after a lookup.
   */
  private static List<LogicalElement> cloneList(List<LogicalElement> list) {
    List<LogicalElement> ret = new ArrayList<LogicalElement>();
    for (LogicalElement e : list) {
      Text txt = (Text)e;
      Text txt2 = new Text();
      txt2.copyEssentialsFrom(txt);
      ret.add(txt2);
    }
    return ret;
  }

  ///////////////////////////////////////////////////////////////////////////

  private static class FieldInfo {

    public FieldInfo(Field field) {
      m_ModificationCount = field.getModificationCount();
    }

    public void add(String s, java.util.List<LogicalElement> list) {
      m_StringMap.put(s, cloneList(list));
    }

    public List<LogicalElement> getTextList(String value) {
      List<LogicalElement> list = m_StringMap.get(value);
      if (list != null) {
        list = cloneList(list);
      }
      return list;
    }

    public int getModificationCount() {
      return m_ModificationCount;
    }

    private int m_ModificationCount;
    private Map<String, java.util.List<LogicalElement>> m_StringMap = new LRUMap();
  }

  /**
   * Weak keys let a field's entry vanish once the field is no longer referenced elsewhere.
   */
  private Map<Field, FieldInfo> m_Map = new WeakHashMap<Field, FieldInfo>();

  private static final int MAX_ENTRIES = 10;

  private static class LRUMap extends LinkedHashMap<String, java.util.List<LogicalElement>> {
    LRUMap() {
      // Access order (the third argument is true) makes each get count as a use, so eviction
      // removes the least recently read or written value.
      super(MAX_ENTRIES, .75f, true);
    }
    /**
     * This runs after each put: when an eleventh distinct value arrives, the eldest is removed,
     * which keeps the size at ten.
     */
    protected boolean removeEldestEntry(Map.Entry<String, java.util.List<LogicalElement>> eldest) {
      return size() > MAX_ENTRIES;
    }
  }
  

}
