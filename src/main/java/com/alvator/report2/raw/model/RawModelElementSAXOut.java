/*
 * Writes a RawModelElement as XML through an ISAXOut. Attributes are collected first because
 * startElement needs them; then the script children and the inherited children go out before the
 * element closes. The second output overload does the same under a tag chosen by the caller
 * instead of the bean's own tag name.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class RawModelElementSAXOut extends StyledElementSAXOut {

   public String getTagName() {
      return "model-element";
   }

   public void output(ISAXOut outputter, IBean b) {
      RawModelElement bean = (RawModelElement) b;
      AttributesImpl attrs = new AttributesImpl();
      buildAttributes(bean, attrs);
      outputter.startElement(b.getTagName(), attrs);
      outputChild(outputter, bean);
      outputChildren(outputter, bean);
      outputter.endElement(b.getTagName());
   }

   public void output(ISAXOut outputter, IBean b, String tag) {
      RawModelElement bean = (RawModelElement) b;
      AttributesImpl attrs = new AttributesImpl();
      buildAttributes(bean, attrs);
      outputter.startElement(tag, attrs);
      outputChild(outputter, bean);
      outputChildren(outputter, bean);
      outputter.endElement(tag);
   }

   public void buildAttributes(RawModelElement bean, AttributesImpl attrs) {
      String name;
      int offset;
      Object value;
      name = "lock-handles";
      offset = RawModelElement.getIndexOffset();
      // offset + 1 - 1 is just offset, the first local slot. lock-handles is written only when the
      // value is set, so an unset value stays absent rather than becoming "No".
      value = (Boolean) bean.getLocalPropertyValue(offset + 1 - 1);
      if (value != null) attrs.addAttribute("", name, name, "CDATA", ((Boolean) value).booleanValue() ? "Yes" : "No");
      super.buildAttributes(bean, attrs);
   }

   public void outputChild(ISAXOut outputter, RawModelElement bean) {
      super.outputChild(outputter, bean);
      int offset;
      IBean child;
      offset = RawModelElement.getIndexOffset();
      // Slots offset+1, offset+2 and offset+3 hold render-if, on-render-begin and on-render-end,
      // in that order; a null slot emits no element.
      child = (IBean) bean.getLocalPropertyValue(offset + 2 - 1);
      if (child != null) outputter.output(child, "render-if");
      offset = RawModelElement.getIndexOffset();
      child = (IBean) bean.getLocalPropertyValue(offset + 3 - 1);
      if (child != null) outputter.output(child, "on-render-begin");
      offset = RawModelElement.getIndexOffset();
      child = (IBean) bean.getLocalPropertyValue(offset + 4 - 1);
      if (child != null) outputter.output(child, "on-render-end");
   }

   public void outputChildren(ISAXOut outputter, RawModelElement bean) {
      super.outputChildren(outputter, bean);
   }
}
