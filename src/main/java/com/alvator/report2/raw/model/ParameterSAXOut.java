/*
 * Writes a Parameter bean as SAX events. The output is one element carrying xml:space="preserve",
 * an optional key attribute, an optional enabled attribute, and the bean's text as character data.
 * Both output overloads build the attributes, open the element, run the two child hooks, write the
 * text and close the element. They differ only in where the tag name comes from.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class ParameterSAXOut
    implements IBeanSAXOut {

  public String getTagName() {
    return "param";
  }

  public void output(ISAXOut outputter, IBean b) {
    Parameter bean = (Parameter)b;
    AttributesImpl attrs = new AttributesImpl();
    buildAttributes(bean, attrs);
    outputter.startElement(b.getTagName(), attrs);
    outputChild(outputter, bean);
    outputChildren(outputter, bean);
    outputter.characters(bean.getText());
    outputter.endElement(b.getTagName());
  }

  /**
   * Same sequence as the overload above, but the caller's tag is used for both the start and the
   * end event instead of b.getTagName().
   */
  public void output(ISAXOut outputter, IBean b, String tag) {
    Parameter bean = (Parameter)b;
    AttributesImpl attrs = new AttributesImpl();
    buildAttributes(bean, attrs);
    outputter.startElement(tag, attrs);
    outputChild(outputter, bean);
    outputChildren(outputter, bean);
    outputter.characters(bean.getText());
    outputter.endElement(tag);
  }

  public void buildAttributes(Parameter bean, AttributesImpl attrs) {
    // Always added first, so the parameter text is marked as whitespace-significant whatever the
    // bean holds.
    attrs.addAttribute("http://www.w3.org/XML/1998/namespace", "space", "xml:space", "CDATA", "preserve");
    String value;
    value = bean.getKey();
    if (value != null) {
      String name = "key";
      attrs.addAttribute("", name, name, "CDATA", value);
    }
    String name1 = "enabled";
    Boolean value1;
    // Enabled is tri-state: null leaves the attribute out, true writes Yes and false writes No.
    value1 = bean.isEnabled();
    if (value1 != null)
      attrs.addAttribute("", name1, name1, "CDATA", value1.booleanValue() ? "Yes" : "No");
  }

  /**
   * Both hooks are empty, so between start and end only the text is written.
   */
  public void outputChild(ISAXOut outputter, Parameter bean) {
  }

  public void outputChildren(ISAXOut outputter, Parameter bean) {
  }
}
