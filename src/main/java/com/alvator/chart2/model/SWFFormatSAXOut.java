/*
 * Writes an SWFFormat bean as one SAX element: the attributes come first, then any nested content.
 * buildAttributes collects this class's number-format attributes into an AttributesImpl and then
 * lets AbstractFormatSAXOut append its own. The two output overloads run the same steps: build the
 * attributes, open the element, emit child and children content, then close it. They differ only
 * in where the element name comes from. outputChild and outputChildren add nothing here and only
 * forward to the superclass.
 */
package com.alvator.chart2.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class SWFFormatSAXOut extends AbstractFormatSAXOut {

  public SWFFormatSAXOut() {
  }

  public String getTagName() {
    return "swf-format";
  }

  /**
   * Uses the bean's own getTagName() for both the start and the end element, so a bean can be
   * written without the caller knowing its tag.
   */
  public void output(ISAXOut outputter, IBean b) {
    SWFFormat bean = (SWFFormat) b;
    AttributesImpl attrs = new AttributesImpl();
    buildAttributes(bean, attrs);
    outputter.startElement(b.getTagName(), attrs);
    outputChild(outputter, bean);
    outputChildren(outputter, bean);
    outputter.endElement(b.getTagName());
  }

  /**
   * Writes the same attributes and content as the other overload, but under a tag chosen by the
   * caller, so an SWFFormat can sit under a parent-specific element name.
   */
  public void output(ISAXOut outputter, IBean b, String tag) {
    SWFFormat bean = (SWFFormat) b;
    AttributesImpl attrs = new AttributesImpl();
    buildAttributes(bean, attrs);
    outputter.startElement(tag, attrs);
    outputChild(outputter, bean);
    outputChildren(outputter, bean);
    outputter.endElement(tag);
  }

  /**
   * Each string attribute is written only when its getter returns non-null, so unset properties
   * leave no attribute at all rather than an empty one.
   */
  public void buildAttributes(SWFFormat bean, AttributesImpl attrs) {
    String value;
    value = bean.getPattern();
    if (value != null) {
      attrs.addAttribute("","pattern", "pattern", "CDATA", value);
    }
    value = bean.getDecimalSeparatorTo();
    if (value != null) {
      attrs.addAttribute("","decimal-separator-to", "decimal-separator-to", "CDATA", value);
    }
    // Precision is a primitive int, so it is always written; for example, precision 0 becomes
    // precision="0".
    value = Integer.toString(bean.getPrecision());
    attrs.addAttribute("","precision", "precision", "CDATA", value);
    value = bean.getRounding();
    if (value != null) {
      attrs.addAttribute("","rounding", "rounding", "CDATA", value);
    }
    value = bean.getThousandsSeparatorTo();
    if (value != null) {
      attrs.addAttribute("","thousands-separator-to", "thousands-separator-to", "CDATA", value);
    }
    // The Boolean flags have three states: null omits the attribute, and true or false become
    // "Yes" or "No".
    Boolean boolValue;
    boolValue = bean.isUseThousandsSeparator();
    if (boolValue != null) {
      attrs.addAttribute("","use-thousands-separator", "use-thousands-separator", "CDATA", boolValue.booleanValue() ? "Yes" : "No");
    }
    boolValue = bean.isUseNegativeSign();
    if (boolValue != null) {
      attrs.addAttribute("","use-negative-sign", "use-negative-sign", "CDATA", boolValue.booleanValue() ? "Yes" : "No");
    }
    value = bean.getAlignSymbol();
    if (value != null) {
      attrs.addAttribute("","align-symbol", "align-symbol", "CDATA", value);
    }
    value = bean.getCurrencySymbol();
    if (value != null) {
      attrs.addAttribute("","currency-symbol", "currency-symbol", "CDATA", value);
    }

    // The superclass attributes are appended after this class's ones, so they come last in the
    // element's attribute list.
    super.buildAttributes(bean, attrs);
  }

  public void outputChild(ISAXOut outputter, SWFFormat bean) {
    super.outputChild(outputter, bean);
  }

  public void outputChildren(ISAXOut outputter, SWFFormat bean) {
    super.outputChildren(outputter, bean);
  }

}
