/*
 * Writes a Loop as SAX events. It adds an optional repeat-count attribute to what the
 * composite-task writer emits and leaves the children entirely to the parent. The current counter
 * is not written.
 */
package com.alvator.chore.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class LoopSAXOut extends CompositeTaskSAXOut {

   public String getTagName() {
      return "loop";
   }

   public void output(ISAXOut outputter, IBean object) {
      // Because bean is typed Loop, the Loop overloads of the hook methods are chosen, and they
      // reach the parent's versions through super.
      Loop bean = (Loop)object;
      AttributesImpl attrs = new AttributesImpl();
      buildAttributes(bean, attrs);
      outputter.startElement(object.getTagName(), attrs);
      outputChild(outputter, bean);
      outputChildren(outputter, bean);
      outputter.endElement(object.getTagName());
   }

   public void output(ISAXOut outputter, IBean object, String tag) {
      Loop bean = (Loop)object;
      AttributesImpl attrs = new AttributesImpl();
      buildAttributes(bean, attrs);
      outputter.startElement(tag, attrs);
      outputChild(outputter, bean);
      outputChildren(outputter, bean);
      outputter.endElement(tag);
   }

   public void buildAttributes(Loop bean, AttributesImpl attrs) {
      String value;
      String name;

      value = bean.getRepeatCount();
      if(value != null) {
         name = "repeat-count";
         attrs.addAttribute("", name, name, "CDATA", value); }
      // The loop's own attribute goes first. With repeat-count "3", the attribute list starts with
      // repeat-count, followed by any attributes the parent adds.
      super.buildAttributes(bean, attrs);
   }

   public void outputChild(ISAXOut outputter, Loop bean) {
      super.outputChild(outputter, bean);
   }

   public void outputChildren(ISAXOut outputter, Loop bean) {
      super.outputChildren(outputter, bean);
   }
}
