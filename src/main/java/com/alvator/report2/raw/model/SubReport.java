/*
 * Holds a sub-report element of the raw report model: three trimmed string settings (report,
 * section and data source), an optional keep-together flag, and an ordered list of Parameter
 * children. Its four own properties are addressed by index after the ones RawElement owns,
 * starting at m_IndexOffset, which the static initializer reads from RawElement. Lower indexes are
 * handed to the superclass. A null field means the value is not set locally, and reads then fall
 * back through styles and defaults in getDefaultPropertyValue. copyAttrs writes only the locally
 * set values as JDOM attributes, and deepCopy duplicates the fields and every parameter.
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SubReport extends RawElement 
                       implements IBean,
                                  PropertyImplementor,
                                  ISectionInvocation,
                                  ISplittableElement {
  /**
   * Returns false for every member name m, so no member is reported hidden.
   */
  public static boolean isHidden(String m) {
    return false;
  }

  public String getTagName() { return "sub-report"; }

  /**
   * Runs the superclass hook first, then calls loaded on each parameter in list order. It casts
   * each element to IBean and throws if m_Parameter is null, as it is after dispose.
   */
  public void loaded() {
    super.loaded();
    Iterator it = m_Parameter.iterator();
    while (it.hasNext())
      ((IBean) it.next()).loaded();
  }

  /**
   * The null check lets dispose run twice. Afterwards the list is null, so loaded, addParameter
   * and the other list methods throw until setParameterList installs a list.
   */
  public void dispose() {
    if (m_Parameter != null) {
      Iterator it = m_Parameter.iterator();
      while (it.hasNext())
        ((IBean) it.next()).dispose();
    }
    m_Parameter = null;
  }

  /**
   * Writes only locally set values, so style or inherited defaults are not written. Keep-together
   * is written as "Yes" or "No", the form SubReportSAX parses. Own attributes are set before the
   * superclass adds its own.
   */
  public void copyAttrs(Element out) {
    if (m_ReportName != null)
      out.setAttribute("report", m_ReportName);
    if (m_SectionName != null)
      out.setAttribute("section", m_SectionName);
    if (m_DataSourceName != null)
      out.setAttribute("data-source", m_DataSourceName);
    if (m_KeepTogether != null)
      out.setAttribute("keep-together", m_KeepTogether.booleanValue() ? "Yes" : "No");
    super.copyAttrs(out);
  }

  public Object shallowCopy()
    throws InstantiationException,IllegalAccessException {
    SubReport copy = (SubReport)super.shallowCopy();
    return copy;
  }

  public void addParameter(Parameter objParameter) {    
    m_Parameter.add(objParameter);
  }

  public void addParameter(int idx, Parameter objParameter) {    
    m_Parameter.add(idx, objParameter);
  }

  public void addAllParameters(Collection<Parameter> colParameter) {    
    m_Parameter.addAll(colParameter);
  }

  public int indexOfParameter(Parameter objParameter) {    
    return m_Parameter.indexOf(objParameter);
  }

  public void removeParameter(Parameter objParameter) {    
    m_Parameter.remove(objParameter);
  }

  public void removeAllParameters(Collection colParameter) {    
    m_Parameter.removeAll(colParameter);
  }

  public void removeAllParameters() {    
    m_Parameter.clear();
  }

  public Parameter getParameter(int idx) {
    return m_Parameter.get(idx);
  }

  public int getParameterCount() {
    return m_Parameter.size();
  }

  public Iterator<Parameter> getParameterIterator() {
    return m_Parameter.iterator();
  }

  /**
   * Returns the live field rather than a copy, so changes made through the result change this
   * element.
   */
  public List<Parameter> getParameterList() {
    return m_Parameter;
  }

  /**
   * Stores the caller's list by reference, so this element and the caller share it from then on.
   */
  public void setParameterList(List<Parameter> colParameter) {
    m_Parameter = colParameter;
  }


  /**
   * Parameters in output order. This is null only after dispose.
   */
  protected List<Parameter> m_Parameter = new ArrayList<>();
  protected String m_ReportName;
  protected String m_SectionName;
  protected String m_DataSourceName;
  /**
   * Null means keep-together is not set locally, and isKeepTogether then falls back to the
   * defaults.
   */
  protected Boolean m_KeepTogether;

  /**
   * Fills every unset index, including the superclass ones below m_IndexOffset, with its resolved
   * default. Later local reads then no longer fall back, and isLocalPropertyValue is true wherever
   * that default was non-null.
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

  public String getReportName() {
    if (m_ReportName != null)
      return m_ReportName;
    // m_IndexOffset + 1 - 1 is the absolute index of the first own property, the report name. For
    // example, with an offset of 10 this reads the default for index 10.
    return (String) getDefaultPropertyValue(m_IndexOffset + 1 - 1);
  }

  public void setReportName(String reportName) {
    m_ReportName = reportName;
    if (m_ReportName != null)
      m_ReportName = m_ReportName.trim();
  }

  public String getSectionName() {
    if (m_SectionName != null)
      return m_SectionName;
    return (String) getDefaultPropertyValue(m_IndexOffset + 2 - 1);
  }

  public void setSectionName(String sectionName) {
    m_SectionName = sectionName;
    if (m_SectionName != null)
      m_SectionName = m_SectionName.trim();
  }

  public String getDataSourceName() {
    if (m_DataSourceName != null)
      return m_DataSourceName;
    return (String) getDefaultPropertyValue(m_IndexOffset + 3 - 1);
  }

  public void setDataSourceName(String dataSourceName) {
    m_DataSourceName = dataSourceName;
    if (m_DataSourceName != null)
      m_DataSourceName = m_DataSourceName.trim();
  }

  /**
   * If the field is null and no default resolves, value stays null and booleanValue throws
   * NullPointerException.
   */
  public boolean isKeepTogether() {
    Boolean value = m_KeepTogether;
    if (value == null)
      value = (Boolean) getDefaultPropertyValue(m_IndexOffset + 4 - 1);
    return value.booleanValue();
  }

  public void setKeepTogether(boolean keepTogether) {
    m_KeepTogether = keepTogether ? Boolean.TRUE : Boolean.FALSE;
  }

  public void setKeepTogether(Boolean keepTogether) {
    m_KeepTogether = keepTogether;
  }

  public void getPropertyNames(Set<Name> set) {
    set.addAll(Arrays.asList(m_PropertyNames));
    super.getPropertyNames(set);
  }

  /**
   * Counts the inherited and own properties together. For example, an offset of 10 plus 4 names
   * gives 14, covering indexes 0 to 13.
   */
  public int getPropertyCount() {
    return m_IndexOffset + m_PropertyNameStrings.length;
  }

  public static int getStaticPropertyCount() {
    return m_IndexOffset + m_PropertyNameStrings.length;
  }

  /**
   * Searches this class's names first. A miss defers to the superclass, and a hit is shifted by
   * the offset, so "Common.KeepTogether" at position 3 yields offset + 3.
   */
  public int getPropertyIndex(String name) {
    int idx = BeanUtil.indexOf(name, m_PropertyNameStrings);
    if (idx < 0) {
      return super.getPropertyIndex(name);
    }
    idx += m_IndexOffset;
    return idx;
  }

  /**
   * Each call creates a new Property bound to this element and to the absolute index.
   */
  public Property getProperty(Name name) {
    int idx = BeanUtil.indexOf(name.getName(), m_PropertyNameStrings);
    if (idx < 0) {
      return super.getProperty(name);
    }
    idx += m_IndexOffset;
    return new Property(this, idx);
  }

  /**
   * Indexes below the offset belong to the superclass, and the rest map into the local arrays. An
   * index of offset + 4 or more therefore throws ArrayIndexOutOfBoundsException.
   */
  public Name getPropertyName(int idx) {
    if (idx < m_IndexOffset) {
      return super.getPropertyName(idx);
    }
    return m_PropertyNames[idx - m_IndexOffset];
  }

  public PropertyType getPropertyType(int idx) {
    if (idx < m_IndexOffset) {
      return super.getPropertyType(idx);
    }
    return m_PropertyTypes[idx - m_IndexOffset];
  }

  /**
   * Rebases own indexes to 0 through 3 and trims the strings the same way the named setters do. A
   * value of the wrong type fails the cast and is rethrown as IllegalArgumentException.
   */
  public void setPropertyValue(int idx, Object value) {
    if (idx < m_IndexOffset) {
      super.setPropertyValue(idx, value);
      return;
    }

    try {
    idx -= m_IndexOffset;
    switch (idx) {
      case 0:
        m_ReportName = (String) value;
        if (m_ReportName != null)
          m_ReportName = m_ReportName.trim();
        break;
      case 1:
        m_SectionName = (String) value;
        if (m_SectionName != null)
          m_SectionName = m_SectionName.trim();
        break;
      case 2:
        m_DataSourceName = (String) value;
        if (m_DataSourceName != null)
          m_DataSourceName = m_DataSourceName.trim();
        break;
      case 3:
        m_KeepTogether = (Boolean) value;
        break;
      default:
        throw new IllegalArgumentException("No such property index: " + idx +
                                           " in " + this.getClass());
    }
    }
    catch (Exception ex) {
      // Also catches and wraps the bad-index IllegalArgumentException thrown above, so its message
      // ends up nested inside this one. The idx reported here is the rebased index, not the
      // absolute one.
      throw new IllegalArgumentException("Error setting " + idx + " with " + 
                                         value + "(" + (value == null ? null : value.getClass()) + ") : " +
                                         ex);
    }
  }

  /**
   * Converts the name to an absolute index (offset + position) before the indexed lookup. Names
   * not in this class go to the superclass.
   */
  public Object getPropertyValue(Name name) {
    String nameString = name.getName();
    int idx = BeanUtil.indexOf(nameString, m_PropertyNameStrings);
    if (idx < 0)
      return super.getPropertyValue(name);
    return getPropertyValue(m_IndexOffset + idx);
  }

  /**
   * A property counts as local only when its field is non-null, so storing null through
   * setPropertyValue makes it unset again.
   */
  public boolean isLocalPropertyValue(int idx) {
    return getLocalPropertyValue(idx) != null;
  }

  protected Object getLocalPropertyValue(int idx) {
    if (idx < m_IndexOffset) {
      return super.getLocalPropertyValue(idx);
    }

    switch (idx - m_IndexOffset) {
      case 0:
        return m_ReportName;
      case 1:
        return m_SectionName;
      case 2:
        return m_DataSourceName;
      case 3:
        return m_KeepTogether;
      default:
        break;
    }
    // Reached only when the rebased index is greater than 3.
    throw new IllegalArgumentException("No such property index " + idx + " in " +
                                       this.getClass());
  }

  /**
   * Resolves in this order: the element's own style; then the parent styled element, only for
   * names StyleManager marks as inherited; then the resource provider's style named by
   * getDefaultStyle(); then DefaultStyle.current(). The first non-null value wins, and the result
   * is null if none is found.
   */
  protected Object getDefaultPropertyValue(int idx) {
    if (idx < m_IndexOffset) {
      return super.getDefaultPropertyValue(idx);
    }

    Object ret = null;
    
    Name name = m_PropertyNames[idx - m_IndexOffset];
    if (m_Style != null)
      ret = m_Style.getValue(name);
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
    if (ret == null) {
      ret = DefaultStyle.current().getValue(name);
    }
    return ret;
  }

  /**
   * The order here fixes the indexes: position i is absolute index m_IndexOffset + i. The switch
   * cases, the getters and SubReportSAXOut all rely on this order.
   */
  private static String[] m_PropertyNameStrings = {
    "SubReport.ReportName".intern(),
    "SubReport.SectionName".intern(),
    "SubReport.DataSourceName".intern(),
    "Common.KeepTogether".intern(),
  };

  /**
   * Parallel to m_PropertyNameStrings: each entry is the type of the name at the same position.
   */
  private static String[] m_PropertyTypeStrings = {
    "Wizard",
    "Wizard",
    "Wizard",
    "Boolean",
  };

  /**
   * The number of properties RawElement declares. Own indexes start at this value.
   */
  static private int m_IndexOffset;

  static private Name[] m_PropertyNames;
  static private PropertyType[] m_PropertyTypes;

  static {
    // Any failure is logged and swallowed, which can leave the arrays null or partly filled, so
    // later name or type lookups may throw.
    try {
      m_IndexOffset = RawElement.getStaticPropertyCount();

      int len = m_PropertyNameStrings.length;
      m_PropertyNames = new Name[len];
      m_PropertyTypes = new PropertyType[len];
      for (int i = 0; i < len; i++) {
        m_PropertyNames[i] = BeanUtil.getName(m_PropertyNameStrings[i]);
        m_PropertyTypes[i] = BeanUtil.getType(m_PropertyTypeStrings[i]);
      }
    }
    catch (Throwable t) {
      logError("Error in property initialization", t);
    }
  }

  public static int getIndexOffset() {
    return m_IndexOffset;
  }

  /**
   * Creates a fresh instance and fills it through copyInto, which first copies the superclass
   * state.
   */
  public SubReport deepCopy() {
    SubReport copy = new SubReport();
    copyInto(copy);
    return copy;
  }

  protected void copyInto(SubReport copy) {
    super.copyInto(copy);
    copy.m_ReportName = m_ReportName;
    copy.m_SectionName = m_SectionName;
    copy.m_DataSourceName = m_DataSourceName;
    copy.m_KeepTogether = m_KeepTogether;

    // Builds a new list so the copy shares no parameter objects, adding a deep copy of each
    // parameter in the same order.
    copy.m_Parameter = new ArrayList<>();
    for (Parameter e: m_Parameter)
      copy.addParameter(e.deepCopy());
  }
}
