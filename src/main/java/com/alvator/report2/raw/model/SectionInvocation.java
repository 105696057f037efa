/*
 * A bean for a section-invocation element that holds a report name, section name, data-source
 * name, an enabled flag and a list of Parameter children. The four scalar values are reachable in
 * two ways: through typed getters and setters, and through an index-based property API. In that
 * API, an index is m_IndexOffset plus a position into the static name and type arrays, and
 * switches map the position to a field. A null local value falls back to getDefaultPropertyValue,
 * which is null in this class. Listeners sit in a lazily created set. loaded and dispose pass on
 * to every parameter, and deepCopy clones each parameter.
 */
package com.alvator.report2.raw.model;

import com.alvator.property.Name;
import com.alvator.property.Property;
import com.alvator.property.PropertyType;
import com.alvator.sax.BeanUtil;
import com.alvator.sax.ChangeListener;
import com.alvator.sax.IBean;
import com.alvator.util.StrBuffer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class SectionInvocation
    implements
    IBean,
    com.alvator.property.PropertyImplementor,
    com.alvator.sax.ChangeNotifier,
    com.alvator.property.PropertyHolder,
    ISequenceStep,
    ISectionInvocation {
  private final static Logger m_Log = Logger.getLogger(SectionInvocation.class);

  protected boolean m_IsLoaded;
  protected java.util.List<Parameter> m_Parameter = new ArrayList<Parameter>();
  protected String m_ReportName;
  /**
   * Starts empty rather than null, so a fresh instance reports "" from getSectionName, and
   * copyAttrs writes an empty section attribute.
   */
  protected String m_SectionName = "";
  protected String m_DataSourceName;
  /**
   * A fresh instance is disabled, and copyAttrs writes enabled="No"; setEnabled((Boolean) null)
   * clears it, so isEnabled falls back to the default and yields false.
   */
  protected java.lang.Boolean m_Enabled = Boolean.FALSE;
  /**
   * Null until the first addChangeListener, and set back to null when the last listener is
   * removed.
   */
  private java.util.Set<ChangeListener> m_ChangeListeners;

  protected static void logError(String msg) {
    m_Log.error(msg);
  }

  protected static void logError(String msg, Throwable t) {
    m_Log.error(msg, t);
  }

  protected static void logInfo(String msg) {
    m_Log.info(msg);
  }

  public static boolean isHidden(String name) {
    return false;
  }

  public String
  getTagName () {
    return "section-invocation";
  }
  
  /**
   * Each parameter is cast to IBean, so every element of the list must implement it.
   */
  public void
  loaded () {
    m_IsLoaded = true;
    Iterator it = m_Parameter.iterator ();
    while ( it.hasNext() ) {
      ((IBean)it.next()).loaded();
    }
  }
  
  /**
   * Once this has run, m_Parameter is null: a second dispose skips the loop, but addParameter,
   * getParameterCount, loaded and copyInto throw NullPointerException.
   */
  public void
  dispose () {
    if ( m_Parameter != null ) {
      Iterator it = m_Parameter.iterator ();
      while ( it.hasNext() ) {
        ((IBean)it.next()).dispose();
      }
    }
    m_Parameter = null;
  }

  /**
   * Writes only non-null fields, and the flag as "Yes"/"No", the same strings SectionInvocationSAX
   * parses back.
   */
  public void
  copyAttrs (org.jdom2.Element out) {
    if(m_ReportName != null)
      out.setAttribute ("report", m_ReportName);
    if(m_SectionName != null)
      out.setAttribute ("section", m_SectionName);
    if(m_DataSourceName != null)
      out.setAttribute ("data-source", m_DataSourceName);
    if(m_Enabled != null)
      out.setAttribute ("enabled", m_Enabled.booleanValue() ? "Yes" : "No");
  }

  public Object
  shallowCopy ()
      throws 
      InstantiationException,
      IllegalAccessException {
    // Needs an accessible no-arg constructor on the runtime class; no field is copied, so the
    // result holds the initial values: empty section name, disabled, no parameters.
    SectionInvocation copy = (SectionInvocation)getClass ().newInstance ();

    return copy;
  }

  /**
   * Builds a short description of this invocation, naming the
   *   report, section and data source.
   */
  public String getDescription() {
    StrBuffer sb = new StrBuffer();

    sb.append("Render ");
    // The report prefix is skipped when blank after trimming; e.g. report "Sales", section
    // "Totals", data source "Q1" gives "Render Sales:Totals with data from Q1", and with no report
    // it gives "Render Totals with data from Q1".
    if (m_ReportName != null && m_ReportName.trim().length() > 0) {
      sb.append(m_ReportName + ":");
    }
    sb.append(m_SectionName);
    if (m_DataSourceName != null && m_DataSourceName.length() > 0) {
      sb.append(" with data from " + m_DataSourceName);
    }

    return sb.toString();
  }

  /**
   * Called when a section is being renamed.
   *
   * @param oldName The original name.
   * @param newName The new name.
   */
  public void renameSection(String oldName, String newName) {
    // Exact, case-sensitive match against the current name; a null oldName throws
    // NullPointerException, and the new name is trimmed by setSectionName.
    if (oldName.equals(getSectionName())) {
      setSectionName(newName);
    }
  }
  // begin code for collection support
  public void
  addParameter (Parameter parameter) {
    // No null or duplicate check; the parameter is appended at the end.
    m_Parameter.add (parameter);
  }

  public void
  addParameter (int idx, Parameter parameter) {
    // idx must lie in 0..size, or the list throws IndexOutOfBoundsException.
    m_Parameter.add (idx, parameter);
  }

  public void
  addAllParameters (Collection<Parameter> collection) {
    m_Parameter.addAll (collection);
  }

  public int
  indexOfParameter (Parameter parameter) {
    // Returns -1 when the parameter is absent; matching uses equals.
    return m_Parameter.indexOf(parameter);
  }

  public void
  removeParameter (Parameter parameter) {
    // Removes only the first equal element.
    m_Parameter.remove (parameter);
  }

  public void
  removeAllParameters (Collection collection) {
    m_Parameter.removeAll (collection);
  }

  public void
  removeAllParameters () {
    m_Parameter.clear();
  }

  public Parameter
  getParameter (int idx) {
    // Throws IndexOutOfBoundsException outside 0..count-1.
    return m_Parameter.get(idx);
  }

  public int
  getParameterCount () {
    return m_Parameter.size ();
  }

  /**
   * Provided mostly for internal use, best to use indexed version.
   */
  public Iterator<Parameter>
  getParameterIterator () {
    return m_Parameter.iterator ();
  }

  /**
   * Provided mostly for internal use, best to use indexed version.
   */
  public List<Parameter>
  getParameterList () {
    // Returns the live list, so changes to it change this bean.
    return m_Parameter;
  }

  /**
   * Provided mostly for internal use, best to use indexed version.
   */
  public void
  setParameterList (List<Parameter> list) {
    // Stores the given reference itself; loaded, dispose and copyInto then work on that list.
    m_Parameter = list;
  }

  // end code for collection support
  // begin change listener support
  public void
  addChangeListener (ChangeListener cl) {
    // A set ignores a listener added twice, and the order in which notifyChanged calls listeners
    // is not defined.
    if ( m_ChangeListeners == null ) {
      m_ChangeListeners = new java.util.HashSet<ChangeListener>();
    }
    m_ChangeListeners.add(cl);
  }

  public void
  removeChangeListener (ChangeListener cl) {
    if ( m_ChangeListeners == null ) {
      return;
    }
    m_ChangeListeners.remove(cl);
    // Dropping the empty set lets notifyChanged skip the loop.
    if ( m_ChangeListeners.size() == 0 ) {
      m_ChangeListeners = null;
    }
  }

  public void
  notifyChanged (String propName) {
    // None of the setters in this class call this. A listener that adds or removes listeners
    // inside beanChanged makes the HashSet iterator throw ConcurrentModificationException.
    if ( m_ChangeListeners != null ) {
      Iterator iter = m_ChangeListeners.iterator();
      while ( iter.hasNext() ) {
        ChangeListener cl = (ChangeListener)iter.next();
        cl.beanChanged ( this, propName );
      }
    }
  }
  // end change listener support
  
  // begin code for bound properties support
  public void cacheProperties () {
    int count = getPropertyCount ();
    Object ret;
    // The loop walks indices 0..count-1. Any field that is still null gets its default stored
    // through setPropertyValue, so later reads come from the field.
    for (int i = 0; i < count; i++) {
      ret = getLocalPropertyValue (i);
      if (ret == null) {
        ret = getDefaultPropertyValue (i);
        setPropertyValue (i, ret);
      }
    }
  }

  // begin property accessors support
  public String getReportName() {
    if(m_ReportName != null)
      return m_ReportName;
    // offset + 1 - 1 is position 0, the ReportName slot; with the null default, an unset name
    // returns null.
    return (String)getDefaultPropertyValue (m_IndexOffset + 1 - 1);
  }

  public void setReportName(String reportName) {
    // Trims surrounding spaces: "  Sales " is stored as "Sales"; null stays null.
    m_ReportName = reportName;
    if(m_ReportName != null)
      m_ReportName = m_ReportName.trim();
  }

  public String getSectionName() {
    if(m_SectionName != null)
      return m_SectionName;
    return (String)getDefaultPropertyValue (m_IndexOffset + 2 - 1);
  }

  public void setSectionName(String sectionName) {
    m_SectionName = sectionName;
    if(m_SectionName != null)
      m_SectionName = m_SectionName.trim();
  }

  public String getDataSourceName() {
    if(m_DataSourceName != null)
      return m_DataSourceName;
    return (String)getDefaultPropertyValue (m_IndexOffset + 3 - 1);
  }

  public void setDataSourceName(String dataSourceName) {
    m_DataSourceName = dataSourceName;
    if(m_DataSourceName != null)
      m_DataSourceName = m_DataSourceName.trim();
  }

  public boolean isEnabled() {
    java.lang.Boolean value = m_Enabled;
    if(value == null) {
      value = (java.lang.Boolean)getDefaultPropertyValue (m_IndexOffset + 4 - 1);
    }
    // A null field and a null default both give false.
    return value != null && value.booleanValue();
  }

  public void setEnabled(boolean enabled) {
    m_Enabled = enabled;
  }

  /**
   * Unlike the boolean overload, this accepts null, which clears the local value.
   */
  public void setEnabled(java.lang.Boolean enabled) {
    m_Enabled = enabled;
  }

  // end property accessors support
  // begin PropertyHolder support
  public void getPropertyNames (Set<Name> propNames) {
    // Adds the four Name objects built in the static initializer to the caller's set.
    propNames.addAll(java.util.Arrays.asList(m_PropertyNames));
  }

  public int getPropertyCount () {
    // 0 + 4 = 4 indices, 0..3.
    return m_IndexOffset + m_PropertyNameStrings.length;
  }

  public static int getStaticPropertyCount () {
    return m_IndexOffset + m_PropertyNameStrings.length;
  }

  public int getPropertyIndex (String name) {
    // Expects the qualified string, e.g. "SectionInvocation.SectionName" gives position 1, which
    // becomes index 1 with offset 0; an unknown name throws.
    int idx = BeanUtil.indexOf(name, m_PropertyNameStrings);
    if (idx < 0)
      throw new IllegalArgumentException ("Name: " + name + " not found in " + this.getClass ().getName ());
    idx += m_IndexOffset;
    return idx;
  }

  public Property getProperty (Name name) {
    int idx = BeanUtil.indexOf(name.getName(), m_PropertyNameStrings);
    if (idx < 0)
      throw new IllegalArgumentException ("Name: " + name.getName() + " not found in " + this.getClass ().getName ());
    idx += m_IndexOffset;
    return new Property(this, idx);
  }

  public Name
  getPropertyName (int idx) {
    // Subtracting the offset turns a global index into an array position; an index outside
    // offset..offset+3 throws ArrayIndexOutOfBoundsException.
    return m_PropertyNames[idx - m_IndexOffset];
  }

  public PropertyType
  getPropertyType (int idx) {
    return m_PropertyTypes[idx - m_IndexOffset];
  }

  public void
  setPropertyValue(int idx, Object value) {
    try {
      // Strings are trimmed the same way the setters trim them: setPropertyValue(1, " Totals ")
      // stores "Totals". A wrong value type, such as a String for index 3, throws
      // ClassCastException, and an unknown position throws. Both are caught below and rethrown as
      // IllegalArgumentException, whose message shows the position after the offset was
      // subtracted.
      idx -= m_IndexOffset;
      switch (idx) {
      case 0: 
        m_ReportName = (String)value;
        if(m_ReportName != null)
          m_ReportName = m_ReportName.trim();
        break;
      case 1: 
        m_SectionName = (String)value;
        if(m_SectionName != null)
          m_SectionName = m_SectionName.trim();
        break;
      case 2: 
        m_DataSourceName = (String)value;
        if(m_DataSourceName != null)
          m_DataSourceName = m_DataSourceName.trim();
        break;
      case 3: 
        m_Enabled = (java.lang.Boolean)value;
        break;
      default:
        throw new IllegalArgumentException("No such property index: " + idx + " in " + this.getClass ());
      }
    } catch ( Exception ex ) {
      throw new IllegalArgumentException("Error setting " + idx + " with " + value
                                         + "(" + (value == null ? null : value.getClass()) + ") : " + ex);
    }
  }

  public Object
  getPropertyValue(Name name) {
    String nameString = name.getName ();
    int idx = BeanUtil.indexOf(nameString, m_PropertyNameStrings);
    // Unlike getProperty and getPropertyIndex, an unknown name yields null instead of throwing.
    if (idx < 0)
      return null;
    return getPropertyValue(m_IndexOffset + idx);
  }

  public Object getPropertyValue(int idx) {
    Object ret = getLocalPropertyValue (idx);
    if (ret == null)
      ret = getDefaultPropertyValue (idx);
    return ret;
  }

  public boolean isLocalPropertyValue(int idx) {
    return false;
  }

  public boolean isPropertyEditable(int idx) {
    return true;
  }

  protected Object
  getLocalPropertyValue(int idx) {
    // Returns the raw field without the default fallback; SectionInvocationSAXOut uses this to
    // write only values that are set.
    switch (idx - m_IndexOffset) {
    case 0: 
      return m_ReportName;
    case 1: 
      return m_SectionName;
    case 2: 
      return m_DataSourceName;
    case 3: 
      return m_Enabled;
    default: 
      throw new IllegalArgumentException("No such property index " + idx + " in " + this.getClass ());
    }
  }

  protected Object
  getDefaultPropertyValue(int idx) {
    return null;
  }

  public static int
  getIndexOffset () {
    return m_IndexOffset;
  }

  /**
   * The order of this array sets positions 0..3, and they must match the switch cases in
   * setPropertyValue and getLocalPropertyValue and the parallel m_PropertyTypeStrings array.
   */
  private static String[] m_PropertyNameStrings = {
    "SectionInvocation.ReportName".intern(),
    "SectionInvocation.SectionName".intern(),
    "SectionInvocation.DataSourceName".intern(),
    "SectionInvocation.Enabled".intern(),
  };

  private static String[] m_PropertyTypeStrings = {
    "String",
    "Choice.Section",
    "Choice.DataSource",
    "Boolean",
  };

  // Offset of this class's properties within the overall property index range
  private static int m_IndexOffset = 0;

  private static Name[] m_PropertyNames;
  private static PropertyType[] m_PropertyTypes;

  static {
    // Static initializers run in textual order, so m_Log, both string arrays and m_IndexOffset are
    // already set when this runs. A failure is logged rather than thrown, so class loading still
    // goes on.
    try {
      int len = m_PropertyNameStrings.length;
      m_PropertyNames = new Name[len];  
      m_PropertyTypes = new PropertyType[len];
      for (int i = 0; i < len; i++) {
        m_PropertyNames[i] = BeanUtil.getName(m_PropertyNameStrings[i]);
        m_PropertyTypes[i] = BeanUtil.getType(m_PropertyTypeStrings[i]);    
      }
    } catch (Throwable t) {
      logError ("Error in property initialization", t);
    }
  }


  // end bound properties support

  /**
   * Deep copies this instance.
   *
   * @return A deep copy of this instance.
   */
  public SectionInvocation deepCopy() {
    SectionInvocation copy = new SectionInvocation();
    copyInto(copy);
    return copy;
  }

  /**
   * Copies this instance to a previously created object.
   *
   * @param copy The object into which this instance is to be
   *   copied
   */
  protected void copyInto(SectionInvocation copy) {
    // Strings and Boolean are immutable, so sharing them is enough. Listeners and m_IsLoaded are
    // not copied.
    copy.m_ReportName = m_ReportName;
    copy.m_SectionName = m_SectionName;
    copy.m_DataSourceName = m_DataSourceName;
    copy.m_Enabled = m_Enabled;
    // A fresh list with a deep copy of each parameter means that editing the copy's parameters
    // leaves this instance unchanged.
    copy.m_Parameter = new ArrayList<Parameter>();
    for (Iterator iter = m_Parameter.iterator(); iter.hasNext();) {
      Parameter e = (Parameter)iter.next();
      copy.addParameter(e.deepCopy());
    }
  }
}
