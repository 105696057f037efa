/*
 * SAX handler that fills a SizableElement from an element's attributes and then lets the parent
 * handler read the rest.
 */
package com.alvator.report2.logical.model;

import org.xml.sax.Attributes;

public class SizableElementSAX extends LogicalModelElementSAX {
  protected SizableElement m_SizableElement;
  private String m_Tag;

  /**
   * Keeps the typed reference and the parent's reference pointing at the same object.
   */
  protected void setSizableElement(final SizableElement obj) {
    m_SizableElement = obj;
    setLogicalModelElement(obj);
  }

  public Object getObject() {
    return m_SizableElement;
  }

  protected void doStart(final String localName, final Attributes atts) {
    // Attributes are read only on a start tag matching m_Tag while they are not yet initialised;
    // every other start goes to the parent handler.
    if ((!m_AttributesInitialized) && localName.equals(m_Tag)) {
      initAttributes(atts);
    } else {
      super.doStart(localName, atts);
    }
  }

  protected void initAttributes(final Attributes atts) {
    // Utility variables for parsing non-integer values
    String s = null;
    int i = 0;

    s = atts.getValue("Height");
    if (s != null) {
      i = 0;
      try {
        // For example, "240" gives 240 and "12pt" gives 240. "12.5pt" logs an error and stores 0,
        // and a bad value without "pt" stores 0 with no log.
        i = Integer.parseInt(s); // Twips
      } catch (NumberFormatException ex) {
        // Assume we might be dealing with points.
        if (s.endsWith("pt")) {
          s = s.substring(0, s.length() - 2).trim();
          // Twentieths of a point & Twips are the same
          try {
            i = 20 * Integer.parseInt(s);
          } catch (NumberFormatException ex_1) {
            m_Log.error("Can't process Height : " + atts.getValue("Height"));
          }
        }
      }
      m_SizableElement.setHeight(i);
    }

    s = atts.getValue("Keep_Together");
    if (s != null) {
      m_SizableElement.setKeepTogether("Yes".equals(s));
    }

    // Split is assigned even when the attribute is absent, so a missing attribute sets it to null.
    m_SizableElement.setSplit(atts.getValue("Split"));

    super.initAttributes(atts);
  }

  protected void doEnd(final String localName) {
    super.doEnd(localName);
  }
}
