/*
 * Model bean for one sub-plot of a composite chart. It holds scalar display settings, a DataScope
 * that it owns and an optional ChartType, plus a back-reference to its CompositeChart. The
 * constructor applies defaults: range "Group", weight 1, axis location "top_or_left", enabled.
 * loaded() and dispose() cascade to the owned DataScope and ChartType. shallowCopy copies only the
 * scalar fields, while copyInto also deep-copies the owned parts. The CompositeChart
 * back-reference is never copied, serialized or disposed.
 */
package com.alvator.chart2.model;

import org.jdom2.Element;
import com.alvator.report2.raw.model.DataScope;
import com.alvator.sax.IBean;

import org.apache.log4j.Logger;

public class SubPlot implements IBean {

  private static Logger m_Log = Logger.getLogger(SubPlot.class);

  protected static void logError(String msg) {
    m_Log.error(msg);
  }

  protected static void logError(String msg, Throwable t) {
    m_Log.error(msg, t);
  }

  protected static void logInfo(String msg) {
    m_Log.info(msg);
  }

  /**
   * m_DataScope is created by its field initializer, which runs before this body, so setRange
   * always has an object to work on here.
   */
  public SubPlot() {
    m_DataScope.setRange("Group");
    m_Weight = new Integer(1);
    m_AxisLocation = "top_or_left";
    m_Enabled = true;
  }

  public String getTagName() {
    return "sub-plot";
  }

  /**
   * Null parts are skipped, which covers parts cleared by dispose or never set.
   */
  public void loaded() {
    m_IsLoaded = true;
    if (m_DataScope != null) {
      m_DataScope.loaded();
    }
    if (m_ChartType != null) {
      m_ChartType.loaded();
    }
  }

  /**
   * Disposes the owned parts and clears them, but leaves m_CompositeChart alone because that
   * reference is not owned by this object.
   */
  public void dispose() {
    if (m_DataScope != null) {
      if (m_DataScope != null) {
        m_DataScope.dispose();
      }
      m_DataScope = null;
    }
    if (m_ChartType != null) {
      if (m_ChartType != null) {
        m_ChartType.dispose();
      }
      m_ChartType = null;
    }
  }

  /**
   * Null string and weight fields are omitted. The constructor defaults mean axis-location and
   * weight are present unless they were set to null later.
   */
  public void copyAttrs(Element out) {
    if (m_Category != null) {
      out.setAttribute("category", m_Category);
    }
    if (m_Type != null) {
      out.setAttribute("type", m_Type);
    }
    if (m_AxisLocation != null) {
      out.setAttribute("axis-location", m_AxisLocation);
    }
    if (m_Name != null) {
      out.setAttribute("name", m_Name);
    }
    if (m_Weight != null) {
      out.setAttribute("weight", m_Weight.toString());
    }
    out.setAttribute("hidden", m_Enabled ? "Yes" : "No");
  }

  /**
   * The new instance keeps its constructor-made DataScope and a null ChartType; only the scalar
   * fields are copied from this one.
   */
  public Object shallowCopy()
    throws InstantiationException, IllegalAccessException {
    SubPlot copy = (SubPlot) getClass().newInstance();
    copy.m_Category = m_Category;
    copy.m_Type = m_Type;
    copy.m_AxisLocation = m_AxisLocation;
    copy.m_Name = m_Name;
    copy.m_Weight = m_Weight;
    copy.m_Enabled = m_Enabled;
    return copy;
  }

  public static boolean isHidden(String methodName) {
    return false;
  }

  public CompositeChart getCompositeChart() {
    return m_CompositeChart;
  }

  /**
   * Back-reference to the owning chart. Setting it does not register this sub-plot with the chart.
   */
  public void setCompositeChart(CompositeChart chart) {
    m_CompositeChart = chart;
  }

  public DataScope getDataScope() {
    return m_DataScope;
  }

  public void setDataScope(DataScope dataScope) {
    m_DataScope = dataScope;
  }

  public ChartType getChartType() {
    return m_ChartType;
  }

  public void setChartType(ChartType chartType) {
    m_ChartType = chartType;
  }

  public String getCategory() {
    return m_Category;
  }

  public void setCategory(String category) {
    m_Category = category;
  }

  public String getType() {
    return m_Type;
  }

  public void setType(String type) {
    m_Type = type;
  }

  public String getAxisLocation() {
    return m_AxisLocation;
  }

  public void setAxisLocation(String axisLocation) {
    m_AxisLocation = axisLocation;
  }

  public String getName() {
    return m_Name;
  }

  public void setName(String name) {
    m_Name = name;
  }

  public Integer getWeight() {
    return m_Weight;
  }

  public void setWeight(Integer weight) {
    m_Weight = weight;
  }

  public boolean isEnabled() {
    return m_Enabled;
  }

  public void setEnabled(boolean enabled) {
    m_Enabled = enabled;
  }

  /**
   * The new SubPlot starts with a fresh default DataScope. If this object's DataScope is null, the
   * copy keeps that default instead of becoming null.
   */
  public SubPlot deepCopy() {
    SubPlot copy = new SubPlot();
    copyInto(copy);
    return copy;
  }

  /**
   * Scalar fields are assigned directly; sharing m_Weight is harmless because Integer is
   * immutable. Each non-null owned part is cloned.
   */
  protected void copyInto(SubPlot copy) {
    copy.m_Category = m_Category;
    copy.m_Type = m_Type;
    copy.m_AxisLocation = m_AxisLocation;
    copy.m_Name = m_Name;
    copy.m_Weight = m_Weight;
    copy.m_Enabled = m_Enabled;
    if (m_DataScope != null) {
      copy.m_DataScope = m_DataScope.deepCopy();
    }
    if (m_ChartType != null) {
      copy.m_ChartType = m_ChartType.deepCopy();
    }
  }

  protected boolean m_IsLoaded;
  /**
   * Transient, so Java serialization does not write the owning chart; it is also skipped by both
   * copy methods and by dispose.
   */
  private transient CompositeChart m_CompositeChart;
  protected DataScope m_DataScope = new DataScope();
  protected ChartType m_ChartType;
  protected String m_Category;
  protected String m_Type;
  protected String m_AxisLocation;
  protected String m_Name;
  protected Integer m_Weight;
  protected boolean m_Enabled;

}
