/*
 * Holds the display settings of an XY chart: two axes, a value part, positive and negative
 * positions, and two gridline flags. init creates the axes and the value but not the positions, so
 * the positions stay null until set. loaded passes on to each non-null part, and dispose releases
 * each part and nulls the field. copyAttrs writes the flags to a JDOM element as "Yes"/"No".
 * deepCopy goes through copyInto, which deep-copies each part, while shallowCopy adds only the two
 * flags to the superclass copy.
 */
package com.alvator.chart2.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

public class XYUi extends AbstractUi implements IBean, IChartXYUi {
  protected Axis m_XAxis;
  protected Axis m_YAxis;
  protected Value m_Value;
  protected Position m_PositivePosition;
  protected Position m_NegativePosition;

  protected boolean m_DomainGridlinesVisible;
  protected boolean m_RangeGridlinesVisible;

  /**
   * Returns false for any method name, so no method of this class is reported as hidden.
   */
  public static boolean isHidden(String methodName) {
    return false;
  }

  @Override
  public String getTagName() {
    return "xy-ui";
  }

  @Override
  public void loaded() {
    // The base class loads before the parts. Each part is null-checked because init never creates
    // the positions and any setter can store null.
    super.loaded();
    if (m_XAxis != null) m_XAxis.loaded();
    if (m_YAxis != null) m_YAxis.loaded();
    if (m_Value != null) m_Value.loaded();
    if (m_PositivePosition != null) m_PositivePosition.loaded();
    if  (m_NegativePosition != null) m_NegativePosition.loaded();
  }

  @Override
  public void dispose() {
    // Each part is disposed and its field set to null, so a second dispose call skips parts that
    // are already released.
    if (m_XAxis != null) {
      if (m_XAxis != null) m_XAxis.dispose();
      m_XAxis = null;
    }
    if (m_YAxis != null) {
      if (m_YAxis != null) m_YAxis.dispose();
      m_YAxis = null;
    }
    if (m_Value != null) {
      if (m_Value != null) m_Value.dispose();
      m_Value = null;
    }
    if (m_PositivePosition != null) {
      if (m_PositivePosition != null) m_PositivePosition.dispose();
      m_PositivePosition = null;
    }
    if (m_NegativePosition != null) {
      if (m_NegativePosition != null) m_NegativePosition.dispose();
      m_NegativePosition = null;
    }
  }

  @Override
  public void copyAttrs(Element out) {
    // Flags are written as "Yes"/"No", the same spelling XYUiSAX compares against when reading.
    // Any other value read back becomes false.
    out.setAttribute("domain-gridlines-visible", m_DomainGridlinesVisible ? "Yes" : "No");
    out.setAttribute("range-gridlines-visible", m_RangeGridlinesVisible ? "Yes" : "No");
    super.copyAttrs(out);
  }

  @Override
  public Object shallowCopy() throws InstantiationException, IllegalAccessException {
    // Beyond what the superclass copy carries, only the two gridline flags are set here. The axes,
    // value and positions are not assigned in this method.
    XYUi copy = (XYUi)super.shallowCopy();
    copy.m_DomainGridlinesVisible = m_DomainGridlinesVisible;
    copy.m_RangeGridlinesVisible = m_RangeGridlinesVisible;
    return copy;
  }

  @Override
  public void init() {
    super.init();
    // Only the axes and the value get fresh empty instances. getPositivePosition and
    // getNegativePosition return null until a setter or the parser fills them.
    m_XAxis = new Axis();
    m_YAxis = new Axis();
    m_Value = new Value();
  }

  @Override
  public Axis getXAxis() {
    return this.m_XAxis;
  }

  @Override
  public void setXAxis(Axis xAxis) {
    m_XAxis = xAxis;
  }

  @Override
  public Axis getYAxis() {
    return this.m_YAxis;
  }

  @Override
  public void setYAxis(Axis yAxis) {
    m_YAxis = yAxis;
  }

  @Override
  public Value getValue() {
    return this.m_Value;
  }

  @Override
  public void setValue(Value value) {
    m_Value = value;
  }

  public Position getPositivePosition() {
    return m_PositivePosition;
  }

  public void setPositivePosition(Position positivePosition) {
    m_PositivePosition = positivePosition;
  }

  public Position getNegativePosition() {
    return m_NegativePosition;
  }

  public void setNegativePosition(Position negativePosition) {
    m_NegativePosition = negativePosition;
  }

  public boolean isDomainGridlinesVisible() {
    return m_DomainGridlinesVisible;
  }

  public void setDomainGridlinesVisible(boolean domainGridlinesVisible) {
    m_DomainGridlinesVisible = domainGridlinesVisible;
  }

  public boolean isRangeGridlinesVisible() {
    return m_RangeGridlinesVisible;
  }

  public void setRangeGridlinesVisible(boolean rangeGridlinesVisible) {
    m_RangeGridlinesVisible = rangeGridlinesVisible;
  }

  @Override
  public XYUi deepCopy() {
    // Builds a new instance and fills it through copyInto, so subclasses can extend copying by
    // overriding copyInto.
    XYUi copy = new XYUi();
    copyInto(copy);
    return copy;
  }

  /**
   * Copies superclass state, then the flags, then a deep copy of each non-null part, so source and
   * copy share no part objects. Null parts are skipped, leaving whatever the copy already holds in
   * that field.
   */
  protected void copyInto(XYUi copy) {
    super.copyInto(copy);
    copy.m_DomainGridlinesVisible = m_DomainGridlinesVisible;
    copy.m_RangeGridlinesVisible = m_RangeGridlinesVisible;
    if (m_XAxis != null) {
      copy.m_XAxis = m_XAxis.deepCopy();
    }
    if (m_YAxis != null) {
      copy.m_YAxis = m_YAxis.deepCopy();
    }
    if (m_Value != null) {
      copy.m_Value = m_Value.deepCopy();
    }
    if (m_PositivePosition != null) {
      copy.m_PositivePosition = m_PositivePosition.deepCopy();
    }
    if (m_NegativePosition != null) {
      copy.m_NegativePosition = m_NegativePosition.deepCopy();
    }
  }
}
