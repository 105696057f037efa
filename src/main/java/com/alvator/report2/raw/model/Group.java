/*
 * Holds a report group's six settings as fields: field, sort order, header and footer visibility,
 * grouping mode and group data. They are reached both through typed getters and setters and
 * through a generic index-based property interface. Static arrays built at class load map each
 * index to a Name and a PropertyType. getLocalPropertyValue and setPropertyValue switch on the
 * same index order, so all three must stay aligned. The group sets the back-reference of its
 * optional GroupHeader and GroupFooter, passes loaded and dispose on to them, and deep-copies
 * them. The Section link is always shared, never duplicated.
 */
package com.alvator.report2.raw.model;

import org.jdom2.Element;
import com.alvator.property.Name;
import com.alvator.property.Property;
import com.alvator.property.PropertyImplementor;
import com.alvator.property.PropertyType;
import com.alvator.sax.BeanUtil;
import com.alvator.sax.IBean;

import java.util.Arrays;
import java.util.Set;

import org.apache.log4j.Logger;

public class Group
  implements IBean, PropertyImplementor
{
  private static Logger m_Log = Logger.getLogger(Group.class);
  protected boolean m_IsLoaded;
  protected GroupHeader m_GroupHeader;
  protected GroupFooter m_GroupFooter;
  /**
   * Transient, so Java serialization skips the owning section; both copy methods share the
   * reference.
   */
  protected transient Section m_Section;
  
  protected static void logError(String msg)
  {
    m_Log.error(msg);
  }
  
  protected static void logError(String msg, Throwable t)
  {
    m_Log.error(msg, t);
  }
  
  protected static void logInfo(String msg)
  {
    m_Log.info(msg);
  }
  
  /**
   * Reports every method name as not hidden, returning false for any input.
   */
  public static boolean isHidden(String methodName)
  {
    return false;
  }
  
  /**
   * These initializers are the values a new Group starts with, and copyAttrs writes them as they
   * are, e.g. sort-order="None" and group-header-visible="Yes".
   */
  protected String m_Field = "";
  protected String m_SortOrder = "None";
  protected Boolean m_GroupHeaderVisible = Boolean.TRUE;
  protected Boolean m_GroupFooterVisible = Boolean.TRUE;
  protected String m_GroupOn = "Each Value";
  protected String m_GroupData = "";
  
  public String getTagName()
  {
    return "group";
  }
  
  /**
   * Sets the loaded flag and passes the call on to the header and footer when present.
   */
  public void loaded()
  {
    this.m_IsLoaded = true;
    if (this.m_GroupHeader != null) {
      this.m_GroupHeader.loaded();
    }
    if (this.m_GroupFooter != null) {
      this.m_GroupFooter.loaded();
    }
  }
  
  /**
   * Disposes the header and footer and drops their references; the section link and the settings
   * are left in place.
   */
  public void dispose()
  {
    if (this.m_GroupHeader != null)
    {
      if (this.m_GroupHeader != null) {
        this.m_GroupHeader.dispose();
      }
      this.m_GroupHeader = null;
    }
    if (this.m_GroupFooter != null)
    {
      if (this.m_GroupFooter != null) {
        this.m_GroupFooter.dispose();
      }
      this.m_GroupFooter = null;
    }
  }
  
  /**
   * Writes each non-null setting as an attribute on the JDOM element, with Booleans as "Yes" or
   * "No"; null settings are omitted rather than written empty.
   */
  public void copyAttrs(Element out)
  {
    if (this.m_Field != null) {
      out.setAttribute("field", this.m_Field);
    }
    if (this.m_SortOrder != null) {
      out.setAttribute("sort-order", this.m_SortOrder);
    }
    if (this.m_GroupHeaderVisible != null) {
      out.setAttribute("group-header-visible", this.m_GroupHeaderVisible.booleanValue() ? "Yes" : "No");
    }
    if (this.m_GroupFooterVisible != null) {
      out.setAttribute("group-footer-visible", this.m_GroupFooterVisible.booleanValue() ? "Yes" : "No");
    }
    if (this.m_GroupOn != null) {
      out.setAttribute("group-on", this.m_GroupOn);
    }
    if (this.m_GroupData != null) {
      out.setAttribute("group-data", this.m_GroupData);
    }
  }
  
  /**
   * Instantiates the runtime class through its no-argument constructor, so subclasses need one.
   * Only the section is carried over: every setting starts at its field initializer, and the
   * header and footer are null.
   */
  public Object shallowCopy()
    throws InstantiationException, IllegalAccessException
  {
    Group copy = (Group)getClass().newInstance();
    copy.m_Section = this.m_Section;
    
    return copy;
  }
  
  public GroupHeader getGroupHeader()
  {
    return this.m_GroupHeader;
  }
  
  /**
   * The argument must be non-null, because setGroup is called on it to point it back at this
   * group.
   */
  public void setGroupHeader(GroupHeader groupHeader)
  {
    this.m_GroupHeader = groupHeader;
    this.m_GroupHeader.setGroup(this);
  }
  
  public GroupFooter getGroupFooter()
  {
    return this.m_GroupFooter;
  }
  
  public void setGroupFooter(GroupFooter groupFooter)
  {
    this.m_GroupFooter = groupFooter;
    this.m_GroupFooter.setGroup(this);
  }
  
  public Section getSection()
  {
    return this.m_Section;
  }
  
  public void setSection(Section section)
  {
    this.m_Section = section;
  }
  
  /**
   * Writes a default into each slot whose local value is null. The defaults come from
   * getDefaultPropertyValue, which returns null for every index here, so those slots stay null.
   */
  public void cacheProperties()
  {
    int count = getPropertyCount();
    for (int i = 0; i < count; i++)
    {
      Object ret = getLocalPropertyValue(i);
      if (ret == null)
      {
        ret = getDefaultPropertyValue(i);
        setPropertyValue(i, ret);
      }
    }
  }
  
  /**
   * Falls back to the default for slot m_IndexOffset + 1 - 1, the first property, only when the
   * field is null.
   */
  public String getField()
  {
    if (this.m_Field != null) {
      return this.m_Field;
    }
    return (String)getDefaultPropertyValue(m_IndexOffset + 1 - 1);
  }
  
  public void setField(String field)
  {
    this.m_Field = field;
  }
  
  public String getSortOrder()
  {
    if (this.m_SortOrder != null) {
      return this.m_SortOrder;
    }
    return (String)getDefaultPropertyValue(m_IndexOffset + 2 - 1);
  }
  
  public void setSortOrder(String sortOrder)
  {
    this.m_SortOrder = sortOrder;
  }
  
  /**
   * A null setting with no default counts as visible, so the header shows unless it is set to
   * false.
   */
  public boolean isGroupHeaderVisible()
  {
    Boolean value = this.m_GroupHeaderVisible;
    if (value == null) {
      value = (Boolean)getDefaultPropertyValue(m_IndexOffset + 3 - 1);
    }
    return value == null || value.booleanValue();
  }
  
  public void setGroupHeaderVisible(boolean groupHeaderVisible)
  {
    this.m_GroupHeaderVisible = Boolean.valueOf(groupHeaderVisible);
  }
  
  /**
   * Unlike the boolean overload, this one can store null, which isGroupHeaderVisible then reads as
   * true.
   */
  public void setGroupHeaderVisible(Boolean groupHeaderVisible)
  {
    this.m_GroupHeaderVisible = groupHeaderVisible;
  }
  
  public boolean isGroupFooterVisible()
  {
    Boolean value = this.m_GroupFooterVisible;
    if (value == null) {
      value = (Boolean)getDefaultPropertyValue(m_IndexOffset + 4 - 1);
    }
    return value == null || value.booleanValue();
  }
  
  public void setGroupFooterVisible(boolean groupFooterVisible)
  {
    this.m_GroupFooterVisible = Boolean.valueOf(groupFooterVisible);
  }
  
  public void setGroupFooterVisible(Boolean groupFooterVisible)
  {
    this.m_GroupFooterVisible = groupFooterVisible;
  }
  
  public String getGroupOn()
  {
    if (this.m_GroupOn != null) {
      return this.m_GroupOn;
    }
    return (String)getDefaultPropertyValue(m_IndexOffset + 5 - 1);
  }
  
  public void setGroupOn(String groupOn)
  {
    this.m_GroupOn = groupOn;
  }
  
  public String getGroupData()
  {
    if (this.m_GroupData != null) {
      return this.m_GroupData;
    }
    return (String)getDefaultPropertyValue(m_IndexOffset + 6 - 1);
  }
  
  public void setGroupData(String groupData)
  {
    this.m_GroupData = groupData;
  }
  
  public void getPropertyNames(Set<Name> set)
  {
    set.addAll(Arrays.asList(m_PropertyNames));
  }
  
  /**
   * The count includes the offset, so valid indexes run from m_IndexOffset to m_IndexOffset + 5.
   * With an offset of 0 that gives 6.
   */
  public int getPropertyCount()
  {
    return m_IndexOffset + m_PropertyNameStrings.length;
  }
  
  public static int getStaticPropertyCount()
  {
    return m_IndexOffset + m_PropertyNameStrings.length;
  }
  
  /**
   * Looks the name up among the six name strings and shifts it by the offset, e.g. "Group.GroupOn"
   * at array position 4 returns m_IndexOffset + 4. An unknown name throws.
   */
  public int getPropertyIndex(String name)
  {
    int idx = BeanUtil.indexOf(name, m_PropertyNameStrings);
    if (idx < 0) {
      throw new IllegalArgumentException("Name: " + name + " not found in " + 
        getClass().getName());
    }
    idx += m_IndexOffset;
    return idx;
  }
  
  public Property getProperty(Name name)
  {
    int idx = BeanUtil.indexOf(name.getName(), m_PropertyNameStrings);
    if (idx < 0) {
      throw new IllegalArgumentException("Name: " + name.getName() + " not found in " + 
        getClass().getName());
    }
    idx += m_IndexOffset;
    
    return new Property(this, idx);
  }
  
  /**
   * There is no range check: an index outside the six slots throws ArrayIndexOutOfBoundsException.
   */
  public Name getPropertyName(int idx)
  {
    return m_PropertyNames[(idx - m_IndexOffset)];
  }
  
  public PropertyType getPropertyType(int idx)
  {
    return m_PropertyTypes[(idx - m_IndexOffset)];
  }
  
  /**
   * Any failure is rethrown as IllegalArgumentException, whether a wrong value type causes a
   * ClassCastException or the index is unknown. Because idx was already shifted, the message shows
   * the position relative to the offset.
   */
  public void setPropertyValue(int idx, Object value)
  {
    try
    {
      idx -= m_IndexOffset;
      switch (idx)
      {
      case 0: 
        this.m_Field = ((String)value);
        break;
      case 1: 
        this.m_SortOrder = ((String)value);
        break;
      case 2: 
        this.m_GroupHeaderVisible = ((Boolean)value);
        break;
      case 3: 
        this.m_GroupFooterVisible = ((Boolean)value);
        break;
      case 4: 
        this.m_GroupOn = ((String)value);
        break;
      case 5: 
        this.m_GroupData = ((String)value);
        break;
      default: 
        throw new IllegalArgumentException("No such property index: " + idx + " in " + 
          getClass());
      }
    }
    catch (Exception ex)
    {
      throw new IllegalArgumentException("Error setting " + idx + " with " + value + "(" + (value == null ? null : value.getClass()) + ") : " + ex);
    }
  }
  
  /**
   * Unlike getProperty, an unknown name yields null instead of throwing.
   */
  public Object getPropertyValue(Name name)
  {
    String nameString = name.getName();
    int idx = BeanUtil.indexOf(nameString, m_PropertyNameStrings);
    if (idx < 0) {
      return null;
    }
    return getPropertyValue(m_IndexOffset + idx);
  }
  
  /**
   * Returns the stored value, or the default when the stored value is null.
   */
  public Object getPropertyValue(int idx)
  {
    Object ret = getLocalPropertyValue(idx);
    if (ret == null) {
      ret = getDefaultPropertyValue(idx);
    }
    return ret;
  }
  
  public boolean isLocalPropertyValue(int idx)
  {
    return false;
  }
  
  public boolean isPropertyEditable(int idx)
  {
    return true;
  }
  
  /**
   * The case order must match m_PropertyNameStrings and setPropertyValue. An index outside 0 to 5
   * after the shift throws.
   */
  protected Object getLocalPropertyValue(int idx)
  {
    switch (idx - m_IndexOffset)
    {
    case 0: 
      return this.m_Field;
    case 1: 
      return this.m_SortOrder;
    case 2: 
      return this.m_GroupHeaderVisible;
    case 3: 
      return this.m_GroupFooterVisible;
    case 4: 
      return this.m_GroupOn;
    case 5: 
      return this.m_GroupData;
    }
    throw new IllegalArgumentException("No such property index " + idx + " in " + 
      getClass());
  }
  
  /**
   * Declared before the static block so that these arrays are already filled when it runs, since
   * static initializers execute in textual order.
   */
  private static String[] m_PropertyNameStrings = { "Group.Field".intern(), 
    "Group.SortOrder".intern(), "Group.GroupHeaderVisible".intern(), 
    "Group.GroupFooterVisible".intern(), "Group.GroupOn".intern(), 
    "Group.GroupData".intern() };
  private static String[] m_PropertyTypeStrings = {
    "Choice.DataField", "Choice.Sort", "Boolean", 
    "Boolean", "Choice.GroupOn", "String" };
  /**
   * Private and not assigned in this class, so it keeps Java's default of 0 and each index equals
   * its array position.
   */
  private static int m_IndexOffset;
  private static Name[] m_PropertyNames;
  private static PropertyType[] m_PropertyTypes;
  
  /**
   * Resolves each name and type string once at class load. A failure is only logged, which can
   * leave entries or whole arrays null, and later lookups through them then fail.
   */
  static
  {
    try
    {
      int len = m_PropertyNameStrings.length;
      m_PropertyNames = new Name[len];
      m_PropertyTypes = new PropertyType[len];
      for (int i = 0; i < len; i++)
      {
        m_PropertyNames[i] = BeanUtil.getName(m_PropertyNameStrings[i]);
        m_PropertyTypes[i] = BeanUtil.getType(m_PropertyTypeStrings[i]);
      }
    }
    catch (Throwable t)
    {
      logError("Error in property initialization", t);
    }
  }
  
  protected Object getDefaultPropertyValue(int idx)
  {
    return null;
  }
  
  public static int getIndexOffset()
  {
    return m_IndexOffset;
  }
  
  /**
   * Always builds a plain Group, whatever the runtime class, and then fills it through copyInto.
   */
  public Group deepCopy()
  {
    Group copy = new Group();
    copyInto(copy);
    return copy;
  }
  
  /**
   * Settings are copied by reference, which is harmless because Strings and Booleans are
   * immutable, and the section is shared. The header and footer are deep-copied and re-pointed at
   * the copy, so they do not refer back to the original.
   */
  protected void copyInto(Group copy)
  {
    copy.m_Section = this.m_Section;
    
    copy.m_Field = this.m_Field;
    copy.m_SortOrder = this.m_SortOrder;
    copy.m_GroupHeaderVisible = this.m_GroupHeaderVisible;
    copy.m_GroupFooterVisible = this.m_GroupFooterVisible;
    copy.m_GroupOn = this.m_GroupOn;
    copy.m_GroupData = this.m_GroupData;
    if (this.m_GroupHeader != null)
    {
      copy.m_GroupHeader = this.m_GroupHeader.deepCopy();
      copy.m_GroupHeader.setGroup(copy);
    }
    if (this.m_GroupFooter != null)
    {
      copy.m_GroupFooter = this.m_GroupFooter.deepCopy();
      copy.m_GroupFooter.setGroup(copy);
    }
  }
}
