/*
 * Streaming SAX reader for a Stroke element, with no child elements. The constructor creates a
 * default Stroke. When the root tag opens, the attributes present are parsed into that Stroke;
 * missing attributes keep the Stroke defaults. Everything else goes to BasicSAXDelegate.
 */
package com.alvator.chart2.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

public class StrokeSAX extends BasicSAXDelegate {

  public StrokeSAX() {
    this("Stroke");
  }

  public StrokeSAX(String tag) {
    m_Tag = tag;
    setStroke(new Stroke());
  }

  public String getTag() {
    return m_Tag;
  }

  protected void setStroke(Stroke obj) {
    m_Stroke = obj;
  }

  public Object getObject() {
    return m_Stroke;
  }

  /**
   * Only the first matching root tag initializes attributes; later events go to the base delegate.
   */
  protected void doStart(String localName, Attributes atts) {
    if (!m_AttributesInitialized && localName.equals(m_Tag)) {
      initAttributes(atts);
    } else {
      super.doStart(localName, atts);
    }
  }

  /**
   * Float.parseFloat throws NumberFormatException for a malformed width, and it is not caught
   * here.
   */
  protected void initAttributes(Attributes atts) {
    String str;

    if ((str = atts.getValue("width")) != null) {
      m_Stroke.setWidth(Float.parseFloat(str));
    }
    // Tracing cap: "1" gives 1; "abc" gives 0 with no log; a value ending in "pt" is retried on
    // the digits before it, and if that fails it gives 0 and logs an error.
    if ((str = atts.getValue("cap")) != null) {
      int cap;
      try {
        cap = Integer.parseInt(str);
      } catch (NumberFormatException ex) {
        // try again assuming points
        if (str.endsWith("pt")) {
          str = str.substring(0, str.length() - 2).trim();
          try {
            cap = Integer.parseInt(str) * 20; // twips per point
          } catch (NumberFormatException ex1) {
            // give up, assume 0
            cap = 0;
            m_Log.error("Can't process Cap : " + atts.getValue("cap"));
          }
        } else {
          // give up, assume 0
          cap = 0;
        }
      }
      m_Stroke.setCap(cap);
    }
    // The "type" attribute fills the join property, using the same fallback rules as cap.
    if ((str = atts.getValue("type")) != null) {
      int join;
      try {
        join = Integer.parseInt(str);
      } catch (NumberFormatException ex) {
        // try again assuming points
        if (str.endsWith("pt")) {
          str = str.substring(0, str.length() - 2).trim();
          try {
            join = Integer.parseInt(str) * 20; // twips per point
          } catch (NumberFormatException ex1) {
            // give up, assume 0
            join = 0;
            m_Log.error("Can't process Join : " + atts.getValue("type"));
          }
        } else {
          // give up, assume 0
          join = 0;
        }
      }
      m_Stroke.setJoin(join);
    }
    if ((str = atts.getValue("miter-limit")) != null) {
      m_Stroke.setMiterLimit(Float.parseFloat(str));
    }

    super.initAttributes(atts);
  }

  /**
   * No child elements need handling, so end events are only passed on to the base delegate.
   */
  protected void doEnd(String localName) {

    super.doEnd(localName);
  }

  protected Stroke m_Stroke;
  private String m_Tag;

}
