/*
 * Reads a sub-report element from SAX events into a SubReport. The first start tag matching the
 * configured tag supplies the attributes, each "param" child is parsed by a ParameterSAX delegate,
 * and the delegate's result is appended when the matching end tag arrives. All other tags go to
 * RawElementSAX.
 */
package com.alvator.report2.raw.model;

import org.xml.sax.Attributes;

public class SubReportSAX extends RawElementSAX {
  protected SubReport m_SubReport;
  private String m_Tag;

  public SubReportSAX() {
    this("sub-report");
  }

  public SubReportSAX(String tag) {
    m_Tag = tag;
    setSubReport(new SubReport());
  }

  public String getTag() {
    return m_Tag;
  }

  protected void setSubReport(SubReport obj) {
    m_SubReport = obj;
    setRawElement(obj);
  }

  public Object getObject() {
    return m_SubReport;
  }

  protected void doStart(String localName, Attributes atts) {
    if (!m_AttributesInitialized && localName.equals(m_Tag)) {
      initAttributes(atts);
    }
    else if (localName.equals("param")) {
      m_Delegate = new ParameterSAX("param");
    }
    else  {
      super.doStart(localName, atts);
    }
  }

  /**
   * Any keep-together value other than "Yes" sets the flag to false. When the attribute is absent
   * the flag stays null, so defaults apply.
   */
  protected void initAttributes(Attributes atts) {
    m_SubReport.setReportName(atts.getValue("report"));
    m_SubReport.setSectionName(atts.getValue("section"));
    m_SubReport.setDataSourceName(atts.getValue("data-source"));
    String keepTogether = atts.getValue("keep-together");
    if (keepTogether != null)
      m_SubReport.setKeepTogether("Yes".equals(keepTogether) ? Boolean.TRUE : Boolean.FALSE);

    super.initAttributes(atts);
  }

  protected void doEnd(String localName) {
    if (localName.equals("param")) {
      Parameter value = (Parameter) m_Delegate.getObject();
      m_SubReport.addParameter(value);
    }
    else {
      super.doEnd(localName);
    }
  }

}
