/*
 * Holds QR-code settings (error correction level, character set and width) on top of the barcode
 * fields inherited from BarcodeBasic. Each setting stays null until set, and null means copyAttrs
 * leaves that attribute off the JDOM element. shallowCopy and deepCopy let the superclass copy its
 * part first, then copy the three fields by reference. That is enough here because String and
 * Integer values are immutable.
 */
package com.alvator.report2.raw.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

public class QRCode extends BarcodeBasic implements IBean {

  protected String m_ErrorCorrectionLevel;
  protected String m_CharacterSet;
  protected Integer m_Width;

  public QRCode() {
  }

  public static boolean isHidden(String methodName) {
    return false;
  }

  public String getTagName() {
    return "type-barcode-qrcode";
  }

  public void loaded() {
    super.loaded();
  }

  public void dispose() {
  }

  /**
   * Only non-null settings become attributes, and width is written in decimal through toString.
   * The superclass adds its own attributes after these.
   */
  public void copyAttrs(Element out) {
    if (m_ErrorCorrectionLevel != null)
      out.setAttribute("error-correction-level", m_ErrorCorrectionLevel);
    if (m_CharacterSet != null)
      out.setAttribute("character-set", m_CharacterSet);
    if (m_Width != null)
      out.setAttribute("width", m_Width.toString());
    super.copyAttrs(out);
  }

  /**
   * The cast assumes super.shallowCopy returns an object of this runtime class; the three QR
   * fields are then copied on top.
   */
  public Object shallowCopy()
      throws InstantiationException, IllegalAccessException {
    QRCode copy = (QRCode)super.shallowCopy();
    copy.m_ErrorCorrectionLevel = m_ErrorCorrectionLevel;
    copy.m_CharacterSet = m_CharacterSet;
    copy.m_Width = m_Width;
    return copy;
  }

  public String getErrorCorrectionLevel() {
    return m_ErrorCorrectionLevel;
  }

  public void setErrorCorrectionLevel(String errorCorrectionLevel) {
    m_ErrorCorrectionLevel = errorCorrectionLevel;
  }

  public String getCharacterSet() {
    return m_CharacterSet;
  }

  public void setCharacterSet(String characterSet) {
    m_CharacterSet = characterSet;
  }

  public Integer getWidth() {
    return m_Width;
  }

  public void setWidth(Integer width) {
    m_Width = width;
  }

  /**
   * Builds a new instance instead of cloning, then lets copyInto fill it through the whole class
   * chain.
   */
  public QRCode deepCopy() {
    QRCode copy = new QRCode();
    copyInto(copy);
    return copy;
  }

  protected void copyInto(QRCode copy) {
    super.copyInto(copy);
    copy.m_ErrorCorrectionLevel = m_ErrorCorrectionLevel;
    copy.m_CharacterSet = m_CharacterSet;
    copy.m_Width = m_Width;
  }

}
// end com.alvator.report2.raw.model.QRCode
