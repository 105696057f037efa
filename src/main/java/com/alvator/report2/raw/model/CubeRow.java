/*
 * Holds a cube row's two width-override properties on top of everything CubeHeader provides,
 * through an index-based property interface. In the index-taking methods, indices below
 * m_IndexOffset, which is CubeHeader's static property count, go to the superclass, and indices
 * from the offset up belong to this class: position 0 for the override type and 1 for the override
 * width. A property with no local value is resolved in getDefaultPropertyValue through a chain of
 * styles. Copying, JDOM attribute output and property listing each run this class's part and the
 * superclass's part.
 */
package com.alvator.report2.raw.model;

import org.jdom2.Element;
import com.alvator.property.DefaultStyle;
import com.alvator.property.IStyle;
import com.alvator.property.Name;
import com.alvator.property.Property;
import com.alvator.property.PropertyImplementor;
import com.alvator.property.PropertyType;
import com.alvator.report2.raw.StyleManager;
import com.alvator.sax.BeanUtil;
import com.alvator.sax.IBean;

import java.util.Arrays;
import java.util.Set;

public class CubeRow extends CubeHeader implements IBean, PropertyImplementor {
  /**
   * Reports no method as hidden, whatever the name.
   */
  public static boolean isHidden(String methodName) {
    return false;
  }
  
  public String getTagName() {
    return "cube-row";
  }
  
  public void loaded() {
    super.loaded();
  }
  
  public void dispose() {
  }
  
  /**
   * Each attribute is set only when the local field is non-null, so defaults resolved from styles
   * are not written; the superclass's attributes are added afterwards.
   */
  public void copyAttrs(Element out) {
    if (m_WidthOverrideType != null) {
      out.setAttribute("width-override-type", m_WidthOverrideType.toString());
    }
    if (m_WidthOverride != null) {
      out.setAttribute("width-override", m_WidthOverride.toString());
    }
    super.copyAttrs(out);
  }
  
  /**
   * No fields beyond the superclass's copy are touched; the cast relies on the superclass copy
   * being created as a CubeRow.
   */
  @Override
  public Object shallowCopy() throws InstantiationException, IllegalAccessException {
    CubeRow copy = (CubeRow) super.shallowCopy();
    return copy;
  }
  
  /**
   * Walks every index from 0 to getPropertyCount() - 1, the superclass's included, and stores the
   * resolved default in each slot with no local value, so later reads no longer go through the
   * style chain. A negative width default is clamped to 0 on the way in.
   */
  @Override
  public void cacheProperties() {
    int count = getPropertyCount();
    for (int i = 0; i < count; i++) {
      Object ret = getLocalPropertyValue(i);
      if (ret == null) {
        ret = getDefaultPropertyValue(i);
        setPropertyValue(i, ret);
      }
    }
  }
  
  /**
   * m_IndexOffset + 1 - 1 is position 0, the override type slot.
   */
  public String getWidthOverrideType() {
    if (m_WidthOverrideType != null) {
      return m_WidthOverrideType;
    } else {
      return (String) getDefaultPropertyValue(m_IndexOffset + 1 - 1);
    }
  }
  
  public void setWidthOverrideType(String widthOverrideType) {
    m_WidthOverrideType = widthOverrideType;
  }
  
  /**
   * Falls back to the position 1 default when no local value is set, then unboxes it.
   */
  public int getWidthOverride() {
    Integer value = m_WidthOverride;
    if (value == null) {
      value = (Integer) getDefaultPropertyValue(m_IndexOffset + 2 - 1);
    }
    return value;
  }
  
  /**
   * Negative widths are clamped, so -5 is stored as 0.
   */
  public void setWidthOverride(int widthOverride) {
    if (widthOverride < 0) {
      widthOverride = 0;
    }
    m_WidthOverride = widthOverride;
  }
  
  /**
   * A null clears the local value, so the getter falls back to the default again.
   */
  public void setWidthOverride(Integer widthOverride) {
    if (widthOverride != null && widthOverride < 0) {
      widthOverride = 0;
    }
    m_WidthOverride = widthOverride;
  }
  
  /**
   * Adds this class's two names before the superclass's names.
   */
  public void getPropertyNames(Set<Name> set) {
    set.addAll(Arrays.asList(m_PropertyNames));
    super.getPropertyNames(set);
  }
  
  public int getPropertyCount() {
    return m_IndexOffset + m_PropertyNameStrings.length;
  }
  
  /**
   * Position i here matches position i in m_PropertyTypeStrings and in the switches of
   * setPropertyValue and getLocalPropertyValue, so all of them must keep the same order.
   */
  private static String[] m_PropertyNameStrings = new String[] {
    "CubeRow.WidthOverrideType".intern(),
    "CubeRow.WidthOverride".intern(),
  };
  
  private static String[] m_PropertyTypeStrings = new String[] {
    "Choice.WidthOverride",
    "Twip",
  };
  
  /**
   * The static count lets a further class place its indices after these, as this class does with
   * CubeHeader.
   */
  public static int getStaticPropertyCount() {
    return m_IndexOffset + m_PropertyNameStrings.length;
  }
  
  /**
   * Names not found here fall to the superclass; a local match at position i returns m_IndexOffset
   * + i, so "CubeRow.WidthOverride" gives the offset plus 1.
   */
  public int getPropertyIndex(String name) {
    int idx = BeanUtil.indexOf(name, m_PropertyNameStrings);
    if (idx < 0) {
      return super.getPropertyIndex(name);
    }
    idx += m_IndexOffset;
    return idx;
  }
  
  public Property getProperty(Name name) {
    int idx = BeanUtil.indexOf(name.getName(), m_PropertyNameStrings);
    if (idx < 0) {
      return super.getProperty(name);
    }
    idx += m_IndexOffset;
    return new Property(this, idx);
  }
  
  public Name getPropertyName(int idx) {
    if (idx < m_IndexOffset) {
      return super.getPropertyName(idx);
    } else {
      return m_PropertyNames[idx - m_IndexOffset];
    }
  }
  
  public PropertyType getPropertyType(int idx) {
    if (idx < m_IndexOffset) {
      return super.getPropertyType(idx);
    } else {
      return m_PropertyTypes[idx - m_IndexOffset];
    }
  }
  
  /**
   * Position 0 is assigned directly, while position 1 goes through the Integer setter so negatives
   * are clamped. Any failure, a wrong value type or an unknown position, is rethrown as
   * IllegalArgumentException whose message shows the position after the offset is subtracted.
   */
  public void setPropertyValue(int idx, Object value) {
    if (idx < m_IndexOffset) {
      super.setPropertyValue(idx, value);
    } else {
      try {
        idx -= m_IndexOffset;
        switch (idx) {
        case 0: {
          m_WidthOverrideType = (String) value;
          break;
        }
        case 1: {
          setWidthOverride((Integer) value);
          break;
        }
        default:
          throw new IllegalArgumentException("No such property index: " + idx + " in " + this.getClass());        
        }
      } catch (Exception ex) {
        throw new IllegalArgumentException("Error setting " +
          idx + " with " + value + "(" + (value == null ? null : value.getClass()) + ") : " + ex);
      }
    }
  }
  
  public Object getPropertyValue(Name name) {
    String nameString = name.getName();
    int idx = BeanUtil.indexOf(nameString, m_PropertyNameStrings);
    if (idx < 0) {
      return super.getPropertyValue(name);
    }
    return getPropertyValue(m_IndexOffset + idx);
  }
  
  /**
   * True only when a value is stored locally; styled defaults do not count.
   */
  public boolean isLocalPropertyValue(int idx) {
    return getLocalPropertyValue(idx) != null;
  }
  
  /**
   * Returns the stored fields without any fallback; positions past 1 throw.
   */
  protected Object getLocalPropertyValue(int idx) {
    if (idx < m_IndexOffset) {
      return super.getLocalPropertyValue(idx);
    }
    switch (idx - m_IndexOffset) {
    case 0: {
      return m_WidthOverrideType;
    }
    case 1: {
      return m_WidthOverride;
    }
    default: {
      throw new IllegalArgumentException("No such property index " + idx + " in " + this.getClass());
    }
    }
  }
  
  /**
   * Looks in order at this element's own style, then the parent element but only for names
   * StyleManager marks inherited, then the style the resource provider returns for
   * getDefaultStyle(), and last DefaultStyle.current(). The first non-null value wins, and null
   * comes back only when all of them are empty.
   */
  protected Object getDefaultPropertyValue(int idx) {
    if (idx < m_IndexOffset) {
      return super.getDefaultPropertyValue(idx);
    }
    Object ret = null;
    Name name = m_PropertyNames[idx - m_IndexOffset];
    if (m_Style != null) {
      ret = m_Style.getValue(name);
    }
    if (ret == null && StyleManager.isInherited(name)) {
      IStyledElement parent = getParentStyledElement();
      if (parent != null) {
        ret = parent.getPropertyValue(name);
      }
    }
    if (ret == null) {
      IResourceProvider rp = getResourceProvider();
      if (rp != null) {
        IStyle style = rp.getStyle(getDefaultStyle());
        if (style != null) {
          ret = style.getValue(name);
        }
      }
    }
    if (ret == null) {
      ret = DefaultStyle.current().getValue(name);
    }
    return ret;
  }
  
  private static int m_IndexOffset;
  private static Name[] m_PropertyNames;
  private static PropertyType[] m_PropertyTypes;
  
  static {
    // Runs once at class load; taking the offset from CubeHeader keeps the two index ranges apart.
    // A failure is only logged, leaving the offset at 0 and the arrays null.
    try {
      m_IndexOffset = CubeHeader.getStaticPropertyCount();
      int len = m_PropertyNameStrings.length;
      m_PropertyNames = new Name[len];
      m_PropertyTypes = new PropertyType[len];
      for (int i = 0; i < len; i++) {
        m_PropertyNames[i] = BeanUtil.getName(m_PropertyNameStrings[i]);
        m_PropertyTypes[i] = BeanUtil.getType(m_PropertyTypeStrings[i]);
      }
    } catch (Throwable t) {
      logError("Error in property initialization", t);
    }
  }
  
  public static int getIndexOffset() {
    return m_IndexOffset;
  }
  
  /**
   * Creates a fresh CubeRow and lets copyInto fill it, the superclass's fields first.
   */
  public CubeRow deepCopy() {
    CubeRow copy = new CubeRow();
    copyInto(copy);
    return copy;
  }
  
  protected void copyInto(CubeRow copy) {
    super.copyInto(copy);
    // String and Integer are immutable, so sharing the references gives the copy independent
    // values for these fields.
    copy.m_WidthOverrideType = m_WidthOverrideType;
    copy.m_WidthOverride = m_WidthOverride;
  }
  
  /**
   * A null field means unset; the getters then use getDefaultPropertyValue.
   */
  protected String m_WidthOverrideType;
  protected Integer m_WidthOverride;
}
