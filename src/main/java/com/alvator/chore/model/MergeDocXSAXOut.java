/*
 * Writes a MergeDocX as SAX events. The source and merge-behavior attributes are written when set,
 * followed by the task writer's attributes. Then comes the parent's child output and the target,
 * written under a "target" element.
 */
package com.alvator.chore.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class MergeDocXSAXOut extends TaskSAXOut {

   public String getTagName() {
      return "merge-docx";
   }

   public void output(ISAXOut outputter, IBean object) {
      MergeDocX bean = (MergeDocX)object;
      AttributesImpl attrs = new AttributesImpl();
      buildAttributes(bean, attrs);
      outputter.startElement(object.getTagName(), attrs);
      outputChild(outputter, bean);
      outputChildren(outputter, bean);
      outputter.endElement(object.getTagName());
   }

   public void output(ISAXOut outputter, IBean object, String tag) {
      MergeDocX bean = (MergeDocX)object;
      AttributesImpl attrs = new AttributesImpl();
      buildAttributes(bean, attrs);
      outputter.startElement(tag, attrs);
      outputChild(outputter, bean);
      outputChildren(outputter, bean);
      outputter.endElement(tag);
   }

   public void buildAttributes(MergeDocX bean, AttributesImpl attrs) {
      String value;
      String name;

      value = bean.getSource();
      if(value != null) {
         name = "source";
         attrs.addAttribute("", name, name, "CDATA", value); }
      value = bean.getMergeBehavior();
      if(value != null) {
         name = "merge-behavior";
         attrs.addAttribute("", name, name, "CDATA", value); }
      // With source "in.docx" and no merge behaviour, only source is added here, before the
      // parent's attributes.
      super.buildAttributes(bean, attrs);
   }

   public void outputChild(ISAXOut outputter, MergeDocX bean) {
      super.outputChild(outputter, bean);
      // Written after the parent's child output. After dispose, getTarget returns null, and that
      // null is passed to the outputter unchanged.
      outputter.output(bean.getTarget(), "target");
   }

   public void outputChildren(ISAXOut outputter, MergeDocX bean) {
      super.outputChildren(outputter, bean);
   }
}
