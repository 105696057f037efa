/*
 * Builds a CubeHierarchy from SAX events. Its name comes from the name attribute of the opening
 * element. Each level element is read by a new CubeLevelSAX, whose CubeLevel is appended when that
 * element closes.
 */
package com.alvator.perspective.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

/**
 * Reads a CubeHierarchy and its levels from SAX events.
 *
 */
public class CubeHierarchySAX
  extends BasicSAXDelegate
{
  protected CubeHierarchy m_CubeHierarchy;

  private String m_Tag;

  public CubeHierarchySAX() {
    // The default tag, hierarchy, matches what CubeHierarchy reports as its tag name.
    this("hierarchy");
  }

  public CubeHierarchySAX(String tag) {
    m_Tag = tag;
    setCubeHierarchy(new CubeHierarchy());
  }

  public String getTag() {
    return m_Tag;
  }

  protected void setCubeHierarchy(CubeHierarchy obj) {
    m_CubeHierarchy = obj;
  }

  public Object getObject() {
    return m_CubeHierarchy;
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

  protected void initAttributes(Attributes atts) {
    // An absent name attribute sets the name to null.
    m_CubeHierarchy.setName(atts.getValue("name"));
    super.initAttributes(atts);
  }

  protected void doEnd(String localName) {
    if (localName.equals("level")) {
      CubeLevel value = (CubeLevel) m_Delegate.getObject();
      m_CubeHierarchy.addLevel(value);
    } else {
      super.doEnd(localName);
    }
  }
}
