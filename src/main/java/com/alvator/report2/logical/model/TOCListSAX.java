/*
 * SAX handler that creates a new TOCList when constructed and fills it from parser events through
 * the body part handler.
 */
package com.alvator.report2.logical.model;

import org.xml.sax.Attributes;

public class TOCListSAX extends BodyPartSAX {
  protected TOCList m_TOCList;
  private String m_Tag;

  public TOCListSAX() {
    this("toc-list");
  }

  /**
   * The tag given here decides which start tag triggers attribute reading; the no-argument
   * constructor uses "toc-list".
   */
  public TOCListSAX(final String tag) {
    m_Tag = tag;
    setTOCList(new TOCList());
  }

  public String getTag() {
    return m_Tag;
  }

  protected void setTOCList(final TOCList obj) {
    m_TOCList = obj;
    setBodyPart(obj);
  }

  public Object getObject() {
    return m_TOCList;
  }

  protected void doStart(final String localName, final Attributes atts) {
    // Attributes are read only on a matching start tag while they are not yet initialised; other
    // events go to the parent.
    if ((!m_AttributesInitialized) && localName.equals(m_Tag)) {
      initAttributes(atts);
    } else {
      super.doStart(localName, atts);
    }
  }

  protected void initAttributes(final Attributes atts) {
    super.initAttributes(atts);
  }

  protected void doEnd(final String localName) {
    super.doEnd(localName);
  }
}
