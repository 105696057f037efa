/*
 * Builds a CubeColumn from SAX events. Each level element is read by a new CubeLevelSAX, and the
 * finished CubeLevel is appended to the column when that element closes, so levels keep document
 * order.
 */
package com.alvator.perspective.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

/**
 * Reads a CubeColumn and its levels from SAX events.
 *
 */
public class CubeColumnSAX
  extends BasicSAXDelegate
{
  protected CubeColumn m_CubeColumn;

  private String m_Tag;

  /**
   * Defaults to the column tag that CubeColumn reports and CubeColumnSAXOut writes.
   */
  public CubeColumnSAX() {
    this("column");
  }

  public CubeColumnSAX(String tag) {
    m_Tag = tag;
    setCubeColumn(new CubeColumn());
  }

  public String getTag() {
    return m_Tag;
  }

  protected void setCubeColumn(CubeColumn obj) {
    m_CubeColumn = obj;
  }

  public Object getObject() {
    return m_CubeColumn;
  }

  protected void doStart(String localName, Attributes atts) {
    if (!m_AttributesInitialized && localName.equals(m_Tag)) {
      initAttributes(atts);
    } else if (localName.equals("level")) {
      m_Delegate = new CubeLevelSAX("level");
    } else {
      super.doStart(localName, atts);
    }
  }

  /**
   * A column has no attributes of its own, so only the base class handling runs.
   */
  protected void initAttributes(Attributes atts) {
    super.initAttributes(atts);
  }

  protected void doEnd(String localName) {
    if (localName.equals("level")) {
      CubeLevel value = (CubeLevel) m_Delegate.getObject();
      m_CubeColumn.addItem(value);
    } else {
      super.doEnd(localName);
    }
  }
}
