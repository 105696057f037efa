/*
 * Fills a SectionInvocation while SAX events stream in for an element whose tag is chosen by the
 * caller. The opening tag sets the scalar values from attributes. Each param child is parsed by a
 * new ParameterSAX delegate, and when that child ends, the Parameter it built is appended. Other
 * events go to BasicSAXDelegate.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

public class SectionInvocationSAX extends BasicSAXDelegate {
  protected SectionInvocation m_SectionInvocation;
  private String m_Tag;

  // Constructors

  public SectionInvocationSAX() {
    // Uses the default tag, which matches SectionInvocation.getTagName.
    this("section-invocation");
  }

  public SectionInvocationSAX(String tag) {
    m_Tag = tag;
    setSectionInvocation(new SectionInvocation());
  }

  // tag accessor

  public String getTag() {
    return m_Tag;
  }

  protected void setSectionInvocation(SectionInvocation obj) {
    m_SectionInvocation = obj;
  }

  public Object getObject() {
    return m_SectionInvocation;
  }

  protected void doStart(String localName, Attributes atts) {
    // Only the first matching start tag, before attributes are initialized, is read as this
    // element's own tag.
    if(!m_AttributesInitialized && localName.equals(m_Tag)) {
      initAttributes(atts);
      // param
    } else if(localName.equals("param")) {
      m_Delegate = new ParameterSAX("param");
    } else {
      super.doStart(localName, atts);
    }
  }

  protected void initAttributes(Attributes atts) {
    m_SectionInvocation.setReportName(atts.getValue("report"));
    m_SectionInvocation.setSectionName(atts.getValue("section"));
    m_SectionInvocation.setDataSourceName(atts.getValue("data-source"));
    String enabled = atts.getValue("enabled");
    if(enabled != null) {
      // Only the exact string "Yes" gives true, so "yes" or "True" gives false; a missing
      // attribute leaves the initial FALSE.
      m_SectionInvocation.setEnabled("Yes".equals(enabled) ? Boolean.TRUE : Boolean.FALSE);
    }
    super.initAttributes(atts);
  }

  protected void doEnd(String localName) {
    if(localName.equals("param") ) {
      // Reads the object from the delegate that the matching param start created.
      Parameter value = (Parameter)m_Delegate.getObject();
      m_SectionInvocation.addParameter(value);
    } else {
      super.doEnd(localName);
    }
  }
}
