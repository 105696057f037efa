/*
 * Writes a GroupHeader back out as one element through an ISAXOut. It builds the complete
 * attribute list first, then writes the start tag, then the single child and child list through
 * the base class, then the end tag. The two output methods differ only in where the element name
 * comes from.
 */
package com.alvator.report2.logical.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class GroupHeaderSAXOut extends BodyPartSAXOut {
   public String getTagName() {
      return "group-header";
   }

   public void output(ISAXOut outputter, IBean b) {
      GroupHeader bean = (GroupHeader)b;
      AttributesImpl attrs = new AttributesImpl();
      buildAttributes(bean, attrs);
       // The element name comes from the bean's own getTagName, not from this writer's getTagName.
       outputter.startElement(b.getTagName(), attrs);
      outputChild(outputter, bean);
      outputChildren(outputter, bean);
      outputter.endElement(b.getTagName());
   }

   /**
    * Uses the caller's tag for both the start and end element, so the bean can be written under
    * another element name.
    */
   public void output(ISAXOut outputter, IBean b, String tag) {
      GroupHeader bean = (GroupHeader)b;
      AttributesImpl attrs = new AttributesImpl();
      buildAttributes(bean, attrs);
      outputter.startElement(tag, attrs);
      outputChild(outputter, bean);
      outputChildren(outputter, bean);
      outputter.endElement(tag);
   }

   public void buildAttributes(GroupHeader bean, AttributesImpl attrs) {
      String name = "Table_of_Contents";
      // Always written as "Yes" or "No", which matches how GroupHeaderSAX reads it back.
      attrs.addAttribute("", name, name, "CDATA", bean.isTableOfContents() ? "Yes" : "No");
      String value = bean.getTOCTitle();
      // TOC_Title is left out entirely when it is null, rather than written as an empty value.
      if (value != null) {
         String name1 = "TOC_Title";
         attrs.addAttribute("", name1, name1, "CDATA", value);
      }
      name = "Repeat_Section";
      attrs.addAttribute("", name, name, "CDATA", bean.isRepeatSection() ? "Yes" : "No");
      name = "TOC_Level";
      // Always written as a plain decimal integer. A level read from "3pt" is stored as 60, so it
      // is written back as "60".
      attrs.addAttribute("", name, name, "CDATA", Integer.toString(bean.getTOCLevel()));
      super.buildAttributes(bean, attrs);
   }

   public void outputChild(ISAXOut outputter, GroupHeader bean) {
      super.outputChild(outputter, bean);
   }

   public void outputChildren(ISAXOut outputter, GroupHeader bean) {
      super.outputChildren(outputter, bean);
   }
}
