/*
 * Streaming SAX reader that fills a Scatter3dType. The constructor creates an empty bean and
 * registers it with ChartTypeSAX through setScatter3dType, so the superclass fills the shared
 * chart-type fields of that same object. When the root tag opens, its retain-order attributes are
 * read. Each known child tag gets a fresh delegate, and when the matching end tag arrives, the
 * delegate's finished object is stored into the bean. Any other tag goes to the superclass.
 */
package com.alvator.chart2.model;

import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.ControlSourceSAX;

import org.xml.sax.Attributes;

public class Scatter3dTypeSAX extends ChartTypeSAX {

  public Scatter3dTypeSAX() {
    this("scatter-3d");
  }

  public Scatter3dTypeSAX(String tag) {
    m_Tag = tag;
    setScatter3dType(new Scatter3dType());
  }

  public String getTag() {
    return m_Tag;
  }

  protected void setScatter3dType(Scatter3dType obj) {
    m_Scatter3dType = obj;
    setChartType(obj);
  }

  public Object getObject() {
    return m_Scatter3dType;
  }

  /**
   * Root attributes are handled only while m_AttributesInitialized is false and the name equals
   * m_Tag. Each known child name replaces m_Delegate with a new delegate for that element.
   */
  protected void doStart(String localName, Attributes atts) {
    if (!m_AttributesInitialized && localName.equals(m_Tag)) {
      initAttributes(atts);
    } else if (localName.equals("key-source")) {
      m_Delegate = new ControlSourceSAX("key-source");
    }
    else if (localName.equals("x-source")) {
      m_Delegate = new ControlSourceSAX("x-source");
    }
    else if (localName.equals("y-source")) {
      m_Delegate = new ControlSourceSAX("y-source");
    }
    else if (localName.equals("z-source")) {
      m_Delegate = new ControlSourceSAX("z-source");
    }
    else if (localName.equals("category-3d-ui")) {
      m_Delegate = new Category3dUiSAX("category-3d-ui");
    }
    else {
      super.doStart(localName, atts);
    }
  }

  /**
   * Only an exact "Yes" sets a flag; "yes", "true" or "1" all give false, and an absent attribute
   * leaves the current value unchanged.
   */
  protected void initAttributes(Attributes atts) {
    String str;

    if ((str = atts.getValue("retain-x-order")) != null) {
      m_Scatter3dType.setRetainXOrder("Yes".equals(str));
    }
    if ((str = atts.getValue("retain-z-order")) != null) {
      m_Scatter3dType.setRetainZOrder("Yes".equals(str));
    }

    super.initAttributes(atts);
  }

  /**
   * Reads m_Delegate.getObject() for the element that just closed, relying on doStart having
   * created a delegate of the matching type for that tag name.
   */
  protected void doEnd(String localName) {
    if (localName.equals("key-source")) {
      m_Scatter3dType.setKeySource((ControlSource) m_Delegate.getObject());
    }
    else if (localName.equals("x-source")) {
      m_Scatter3dType.setXSource((ControlSource) m_Delegate.getObject());
    }
    else if (localName.equals("y-source")) {
      m_Scatter3dType.setYSource((ControlSource) m_Delegate.getObject());
    }
    else if (localName.equals("z-source")) {
      m_Scatter3dType.setZSource((ControlSource) m_Delegate.getObject());
    }
    else if (localName.equals("category-3d-ui")) {
      m_Scatter3dType.setCategory3dUi((Category3dUi) m_Delegate.getObject());
    }
    else {
      super.doEnd(localName);
    }
  }

  protected Scatter3dType m_Scatter3dType;
  /**
   * The root element name to match, which lets the same reader parse a scatter-3d bean written
   * under another tag.
   */
  private String m_Tag;

}
