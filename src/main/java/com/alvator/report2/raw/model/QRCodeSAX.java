/*
 * Builds a QRCode bean while a SAX parser walks its element. The constructor creates the bean and,
 * through setQRCode, also registers it with BarcodeBasicSAX, so both layers fill the same object.
 * Attributes come from the first matching start tag, and every other event goes to the superclass.
 */
package com.alvator.report2.raw.model;

import org.xml.sax.Attributes;

public class QRCodeSAX extends BarcodeBasicSAX {

  protected QRCode m_QRCode;
  private String m_Tag;

  public QRCodeSAX() {
    this("type-barcode-qrcode");
  }

  public QRCodeSAX(String tag) {
    m_Tag = tag;
    setQRCode(new QRCode());
  }

  public String getTag() {
    return m_Tag;
  }

  protected void setQRCode(QRCode obj) {
    m_QRCode = obj;
    setBarcodeBasic(obj);
  }

  public Object getObject() {
    return m_QRCode;
  }

  protected void doStart(String localName, Attributes atts) {
    // Once m_AttributesInitialized is set, even a start tag with this same name is forwarded to
    // the superclass instead of reinitializing.
    if (!m_AttributesInitialized && localName.equals(m_Tag)) {
      initAttributes(atts);
      return;
    }
    super.doStart(localName, atts);
  }

  protected void initAttributes(Attributes atts) {
    m_QRCode.setErrorCorrectionLevel(atts.getValue("error-correction-level"));
    m_QRCode.setCharacterSet(atts.getValue("character-set"));
    String width = atts.getValue("width");
    // A missing width leaves the field null. Non-numeric text makes Integer.valueOf throw
    // NumberFormatException.
    if (width != null)
      m_QRCode.setWidth(Integer.valueOf(width));
    super.initAttributes(atts);
  }

  protected void doEnd(String localName) {
    super.doEnd(localName);
  }

}
