/*
 * Writes a QRCode bean back out as a SAX element, reversing what QRCodeSAX reads. All attributes
 * are gathered into one AttributesImpl: the QR-specific ones first, then the inherited barcode
 * ones appended by the superclass. The element is then opened, the child hooks run (they only
 * defer to the superclass), and the element is closed. The second output overload is identical
 * except that the caller picks the tag.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class QRCodeSAXOut extends BarcodeBasicSAXOut {

  public String getTagName() {
    return "type-barcode-qrcode";
  }

  public void output(ISAXOut outputter, IBean b) {
    QRCode bean = (QRCode)b;
    AttributesImpl attrs = new AttributesImpl();
    buildAttributes(bean, attrs);
    outputter.startElement(b.getTagName(), attrs);
    outputChild(outputter, bean);
    outputChildren(outputter, bean);
    outputter.endElement(b.getTagName());
  }

  public void output(ISAXOut outputter, IBean b, String tag) {
    QRCode bean = (QRCode)b;
    AttributesImpl attrs = new AttributesImpl();
    buildAttributes(bean, attrs);
    outputter.startElement(tag, attrs);
    outputChild(outputter, bean);
    outputChildren(outputter, bean);
    outputter.endElement(tag);
  }

  /**
   * Each attribute is added only when its field is non-null, so a bean with nothing set writes
   * only the inherited attributes.
   */
  public void buildAttributes(QRCode bean, AttributesImpl attrs) {
    String value;
    value = bean.getErrorCorrectionLevel();
    if (value != null) {
      String name = "error-correction-level";
      attrs.addAttribute("", name, name, "CDATA", value);
    }
    value = bean.getCharacterSet();
    if (value != null) {
      String name1 = "character-set";
      attrs.addAttribute("", name1, name1, "CDATA", value);
    }
    String name2 = "width";
    Integer value1;
    value1 = bean.getWidth();
    // Width is written in decimal, so 120 becomes "120", which QRCodeSAX turns back into an
    // Integer with Integer.valueOf.
    if (value1 != null)
      attrs.addAttribute("", name2, name2, "CDATA", value1.toString());
    super.buildAttributes(bean, attrs);
  }

  public void outputChild(ISAXOut outputter, QRCode bean) {
    super.outputChild(outputter, bean);
  }

  public void outputChildren(ISAXOut outputter, QRCode bean) {
    super.outputChildren(outputter, bean);
  }
}
