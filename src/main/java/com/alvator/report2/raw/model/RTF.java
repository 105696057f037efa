/*
 * Models an RTF report element with three properties of its own: show-as-image, image resolution
 * and a control source. They occupy slots appended after the properties inherited from RawElement.
 * The static initializer fixes where those slots start (m_IndexOffset), and each index-based
 * accessor either hands lower indexes to the superclass or subtracts the offset to reach a local
 * slot. Unset fields stay null and are resolved on read through getDefaultPropertyValue. A
 * transient cached render is dropped whenever the control source is replaced.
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

public class RTF extends RawElement
    implements IBean, PropertyImplementor, IControlSourceHolder {

  protected ControlSource m_ControlSource;
  protected Boolean m_ShowAsImage;
  protected Integer m_ImageResolution;
  /**
   * Holds whatever setCachedRender last stored. It is transient, so Java serialization skips it.
   */
  protected transient Object m_CachedRender;

  public RTF() {
  }

  public static boolean isHidden(String methodName) {
    return false;
  }

  public String getTagName() {
    return "rtf";
  }

  /**
   * Passes the load notification on to the nested control source, if there is one.
   */
  public void loaded() {
    super.loaded();
    if (m_ControlSource != null)
      m_ControlSource.loaded();
  }

  /**
   * Disposes the control source and drops the reference, so a second call does nothing. The other
   * fields are left unchanged.
   */
  public void dispose() {
    if (m_ControlSource != null) {
      if (m_ControlSource != null)
        m_ControlSource.dispose();
      m_ControlSource = null;
    }
  }

  public void copyAttrs(Element out) {
    if (m_ShowAsImage != null)
      out.setAttribute("show-as-image", m_ShowAsImage.booleanValue() ? "Yes" : "No");
    if (m_ImageResolution != null)
      out.setAttribute("image-resolution", m_ImageResolution.toString());
    super.copyAttrs(out);
  }

  /**
   * Besides what the superclass copies, only the cached render is carried over, so the copy shares
   * the same render object.
   */
  public Object shallowCopy()
      throws InstantiationException, IllegalAccessException {
    RTF copy = (RTF)super.shallowCopy();
    copy.m_CachedRender = m_CachedRender;
    return copy;
  }

  public Object getCachedRender() {
    return m_CachedRender;
  }

  public void setCachedRender(Object cachedRender) {
    m_CachedRender = cachedRender;
  }

  /**
   * Fills each unset property, inherited slots included, with its resolved default and keeps
   * values that are already set. For example, if show-as-image is null and the style chain yields
   * true, the field is set to TRUE, and later reads no longer need the fallback chain.
   */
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

  public ControlSource getControlSource() {
    if (m_ControlSource != null) {
      return m_ControlSource;
    }
    // Falls back to local slot 2 (m_IndexOffset + 3 - 1), the control-source position. If
    // RawElement had 10 properties, that would be index 12.
    return (ControlSource)getDefaultPropertyValue(m_IndexOffset + 3 - 1);
  }

  /**
   * A stored render came from the old source, so it is discarded.
   */
  public void setControlSource(ControlSource controlSource) {
    m_ControlSource = controlSource;
    m_CachedRender = null;
  }

  /**
   * An unset field reads the default for slot 0. The result is unboxed, so the fallback chain is
   * expected to supply a value.
   */
  public boolean isShowAsImage() {
    Boolean value = m_ShowAsImage;
    if (value == null) {
      value = (Boolean)getDefaultPropertyValue(m_IndexOffset + 1 - 1);
    }
    return value.booleanValue();
  }

  public void setShowAsImage(boolean showAsImage) {
    m_ShowAsImage = (showAsImage) ? Boolean.TRUE : Boolean.FALSE;
  }

  public void setShowAsImage(Boolean showAsImage) {
    m_ShowAsImage = showAsImage;
  }

  public int getImageResolution() {
    Integer value = m_ImageResolution;
    if (value == null) {
      value = (Integer)getDefaultPropertyValue(m_IndexOffset + 2 - 1);
    }
    return value.intValue();
  }

  /**
   * Negative resolutions are clamped, so -5 is stored as 0. The boxed overload below does the same
   * but lets null through to clear the field.
   */
  public void setImageResolution(int imageResolution) {
    if (imageResolution < 0)
      imageResolution = 0;
    m_ImageResolution = Integer.valueOf(imageResolution);
  }

  public void setImageResolution(Integer imageResolution) {
    if (imageResolution != null && imageResolution.intValue() < 0)
      imageResolution = Integer.valueOf(0);
    m_ImageResolution = imageResolution;
  }

  public void getPropertyNames(Set<Name> set) {
    set.addAll(Arrays.asList(m_PropertyNames));
    super.getPropertyNames(set);
  }

  /**
   * Counts the inherited properties plus the three declared here, so valid indexes run from 0 to
   * this value minus one.
   */
  public int getPropertyCount() {
    return m_IndexOffset + m_PropertyNameStrings.length;
  }

  public static int getStaticPropertyCount() {
    return m_IndexOffset + m_PropertyNameStrings.length;
  }

  /**
   * Names not declared here go to the superclass. A local match at position p maps to
   * m_IndexOffset + p.
   */
  public int getPropertyIndex(String name) {
    int idx = BeanUtil.indexOf(name, m_PropertyNameStrings);
    if (idx < 0) {
      return super.getPropertyIndex(name);
    } else {
      idx += m_IndexOffset;
    }
    return idx;
  }

  public Property getProperty(Name name) {
    int idx = BeanUtil.indexOf(name.getName(), m_PropertyNameStrings);
    if (idx < 0) {
      return super.getProperty(name);
    } else {
      idx += m_IndexOffset;
    }
    return new Property(this, idx);
  }

  /**
   * Indexes below the offset belong to RawElement; the rest index the local arrays after
   * subtracting the offset.
   */
  public Name getPropertyName(int idx) {
    if (idx < m_IndexOffset)
      return super.getPropertyName(idx);
    return m_PropertyNames[idx - m_IndexOffset];
  }

  public PropertyType getPropertyType(int idx) {
    if (idx < m_IndexOffset)
      return super.getPropertyType(idx);
    return m_PropertyTypes[idx - m_IndexOffset];
  }

  /**
   * Each value is cast to its slot's type. Image resolution goes through its setter so negatives
   * are clamped, and a new control source clears the cached render just as setControlSource does.
   */
  public void setPropertyValue(int idx, Object value) {
    if (idx < m_IndexOffset)
      super.setPropertyValue(idx, value);
    else
      try {
        idx -= m_IndexOffset;
        switch (idx) {
          case 0: // show-as-image
            m_ShowAsImage = (Boolean)value;
            break;
          case 1: // image-resolution
            setImageResolution((Integer)value);
            break;
          case 2: // control-source
            m_ControlSource = (ControlSource)value;
            m_CachedRender = null;
            break;
          default: {
            throw new IllegalArgumentException("No such property index: " + idx + " in " + getClass());
          }
        }
      } catch (Exception ex) {
        // Wraps any failure, a bad cast or the unknown-index exception above, in one
        // IllegalArgumentException. Because idx was already reduced, the message shows the local
        // slot number and the value's class.
        throw new IllegalArgumentException(
          "Error setting " + idx + " with " + value + "(" + (value == null ? null : value.getClass()) + ") : " + ex);
      }
  }

  public Object getPropertyValue(Name name) {
    String nameString = name.getName();
    int idx = BeanUtil.indexOf(nameString, m_PropertyNameStrings);
    if (idx < 0)
      return super.getPropertyValue(name);
    return getPropertyValue(m_IndexOffset + idx);
  }

  /**
   * True only when the element stores its own value; values that come from styles or defaults do
   * not count.
   */
  public boolean isLocalPropertyValue(int idx) {
    return getLocalPropertyValue(idx) != null;
  }

  /**
   * Returns raw field values with no fallback, so null means unset. Indexes beyond the three local
   * slots throw.
   */
  protected Object getLocalPropertyValue(int idx) {
    if (idx < m_IndexOffset)
      return super.getLocalPropertyValue(idx);
    switch (idx - m_IndexOffset) {
      case 0: // show-as-image
        return m_ShowAsImage;
      case 1: // image-resolution
        return m_ImageResolution;
      case 2: // control-source
        return m_ControlSource;
    }
    throw new IllegalArgumentException("No such property index " + idx + " in " + getClass());
  }

  /**
   * Checks sources in priority order and stops at the first non-null result: this element's own
   * style; the parent's value, when StyleManager marks the property as inherited; the resource
   * provider's style named by getDefaultStyle; and finally DefaultStyle.current().
   */
  protected Object getDefaultPropertyValue(int idx) {
    if (idx < m_IndexOffset)
      return super.getDefaultPropertyValue(idx);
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
        if (style != null)
          ret = style.getValue(name);
      }
    }
    if (ret == null)
      ret = DefaultStyle.current().getValue(name);
    return ret;
  }

  /**
   * The order defines the local slots: 0 is show-as-image, 1 is image resolution and 2 is the
   * control source. The switch statements and the +1/+2/+3 - 1 index expressions depend on this
   * order.
   */
  private static String[] m_PropertyNameStrings =
    {
      "Common.ShowAsImage".intern(),
      "Common.ImageResolution".intern(),
      "RTF.ControlSource".intern(),
    };

  /**
   * Parallel to m_PropertyNameStrings: each entry names the type for the slot at the same
   * position.
   */
  private static String[] m_PropertyTypeStrings =
    {
      "Boolean",
      "Integer",
      "ControlSource",
    };

  private static int m_IndexOffset;
  private static Name[] m_PropertyNames;
  private static PropertyType[] m_PropertyTypes;
  static {
    try {
      m_IndexOffset = RawElement.getStaticPropertyCount();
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

  public RTF deepCopy() {
    RTF copy = new RTF();
    copyInto(copy);
    return copy;
  }

  /**
   * The control source is deep-copied so the copy can change it independently. The cached render
   * object is shared.
   */
  protected void copyInto(RTF copy) {
    super.copyInto(copy);
    copy.m_ShowAsImage = m_ShowAsImage;
    copy.m_ImageResolution = m_ImageResolution;
    copy.m_CachedRender = m_CachedRender;
    if (m_ControlSource != null)
      copy.m_ControlSource = m_ControlSource.deepCopy();
  }

}
// end com.alvator.report2.raw.model.RTF
