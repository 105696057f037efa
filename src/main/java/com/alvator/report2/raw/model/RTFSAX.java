/*
 * Parses an rtf element into an RTF bean through SAX callbacks. The first matching start tag
 * supplies show-as-image and image-resolution. A control-source child is given to a new
 * ControlSourceSAX delegate, and when that child ends, the delegate's object becomes the bean's
 * control source. Other events go to RawElementSAX, which fills the same bean because setRTF
 * registers it there too.
 */
package com.alvator.report2.raw.model;

import org.xml.sax.Attributes;

public class RTFSAX extends RawElementSAX {

  protected RTF m_RTF;
  private String m_Tag;

  public RTFSAX() {
    this("rtf");
  }

  public RTFSAX(String tag) {
    m_Tag = tag;
    setRTF(new RTF());
  }

  public String getTag() {
    return m_Tag;
  }

  protected void setRTF(RTF obj) {
    m_RTF = obj;
    setRawElement(obj);
  }

  public Object getObject() {
    return m_RTF;
  }

  protected void doStart(String localName, Attributes atts) {
    if (!m_AttributesInitialized && localName.equals(m_Tag)) {
      initAttributes(atts);
      return;
    }
    if (localName.equals("control-source")) {
      // The delegate is kept in m_Delegate, and doEnd collects its finished object; the superclass
      // is not called for this tag.
      m_Delegate = new ControlSourceSAX("control-source");
    } else {
      super.doStart(localName, atts);
    }
  }

  protected void initAttributes(Attributes atts) {
    String showAsImage = atts.getValue("show-as-image");
    // Only the exact string Yes gives true; any other value that is present, such as yes or true,
    // gives false.
    if (showAsImage != null)
      m_RTF.setShowAsImage(("Yes".equals(showAsImage)) ? Boolean.TRUE : Boolean.FALSE);
    String imageResolution = atts.getValue("image-resolution");
    // Non-numeric text makes Integer.valueOf throw NumberFormatException. Negative values are
    // clamped to 0 by the setter.
    if (imageResolution != null)
      m_RTF.setImageResolution(Integer.valueOf(imageResolution));
    super.initAttributes(atts);
  }

  protected void doEnd(String localName) {
    if (localName.equals("control-source")) {
      // setControlSource also clears any cached render on the bean.
      m_RTF.setControlSource((ControlSource)m_Delegate.getObject());
    } else {
      super.doEnd(localName);
    }
  }

}
