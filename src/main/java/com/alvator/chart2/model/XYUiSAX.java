/*
 * SAX handler that builds an XYUi from an element whose name is m_Tag (default "xy-ui"). The first
 * start of that element reads the gridline attributes. A start of x-axis, y-axis, value, positive
 * or negative installs a sub-handler in m_Delegate. When that child ends, the object the delegate
 * built is cast and stored on the bean. Any other element goes to AbstractUiSAX.
 */
package com.alvator.chart2.model;

import org.xml.sax.Attributes;

public class XYUiSAX extends AbstractUiSAX {
  protected XYUi m_XYUi;
  private String m_Tag;

  public XYUiSAX() {
    this("xy-ui");
  }

  /**
   * The tag parameter lets the same handler parse the bean under another element name, matching
   * XYUiSAXOut's output overload that takes a tag.
   */
  public XYUiSAX(String tag) {
    m_Tag = tag;
    setXYUi(new XYUi());
  }

  public String getTag() {
    return m_Tag;
  }

  /**
   * Sets both the typed field and the superclass reference to one object, so attributes and
   * children handled by either class land on the same bean.
   */
  protected void setXYUi(XYUi obj) {
    m_XYUi = obj;
    setAbstractUi(obj);
  }

  public Object getObject() {
    return m_XYUi;
  }

  protected void doStart(String localName, Attributes atts) {
    // The m_AttributesInitialized guard means only the first start of the own tag reads
    // attributes. A later element with that name falls through to the child checks and then to the
    // superclass.
    if ((!m_AttributesInitialized) && (localName.equals(m_Tag))) {
      initAttributes(atts);
    } else if (localName.equals("x-axis")) {
      m_Delegate = new AxisSAX("x-axis");
    } else if (localName.equals("y-axis")) {
      m_Delegate = new AxisSAX("y-axis");
    } else if (localName.equals("value")) {
      m_Delegate = new ValueSAX("value");
    } else if (localName.equals("positive")) {
      m_Delegate = new PositionSAX("positive");
    } else if (localName.equals("negative")) {
      m_Delegate = new PositionSAX("negative");
    } else
      super.doStart(localName, atts);
  }

  protected void initAttributes(Attributes atts) {
    // Only an exact "Yes" gives true, so "yes" or "No" give false. A missing attribute leaves the
    // flag at its current value.
    String domainGridlinesVisible = atts.getValue("domain-gridlines-visible");
    if (domainGridlinesVisible != null) {
      m_XYUi.setDomainGridlinesVisible("Yes".equals(domainGridlinesVisible));
    }
    String rangeGridlinesVisible = atts.getValue("range-gridlines-visible");
    if (rangeGridlinesVisible != null) {
      m_XYUi.setRangeGridlinesVisible("Yes".equals(rangeGridlinesVisible));
    }
    super.initAttributes(atts);
  }

  protected void doEnd(String localName) {
    // Each cast relies on m_Delegate still being the handler installed by the matching branch in
    // doStart.
    if (localName.equals("x-axis"))
      m_XYUi.setXAxis((Axis)m_Delegate.getObject());
    else if (localName.equals("y-axis"))
      m_XYUi.setYAxis((Axis)m_Delegate.getObject());
    else if (localName.equals("value"))
      m_XYUi.setValue((Value)m_Delegate.getObject());
    else if (localName.equals("positive"))
      m_XYUi.setPositivePosition((Position)m_Delegate.getObject());
    else if (localName.equals("negative"))
      m_XYUi.setNegativePosition((Position)m_Delegate.getObject());
    else
      super.doEnd(localName);
  }
}
