/*
 * Writes a SectionHeader as a SAX element. Attributes are built first, then the element opens, the
 * single child and the child list are emitted through TOCElementHolderSAXOut, and the element
 * closes. One overload uses the bean's tag name and the other a caller-given tag, matching the
 * reader's tag override.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class SectionHeaderSAXOut extends TOCElementHolderSAXOut
{
   public SectionHeaderSAXOut()
   {
   }
   public String getTagName()
   {
      return "section-header";
   }
   public void output(ISAXOut outputter, IBean b)
   {
      // Any bean that is not a SectionHeader raises ClassCastException here.
      SectionHeader bean = (SectionHeader) b;
      AttributesImpl attrs = new AttributesImpl();
      buildAttributes(bean, attrs);
      outputter.startElement(b.getTagName(), attrs);
      // Child content must come between startElement and endElement.
      outputChild(outputter, bean);
      outputChildren(outputter, bean);
      outputter.endElement(b.getTagName());
   }
   public void output(ISAXOut outputter, IBean b, String tag)
   {
      SectionHeader bean = (SectionHeader) b;
      AttributesImpl attrs = new AttributesImpl();
      buildAttributes(bean, attrs);
      outputter.startElement(tag, attrs);
      outputChild(outputter, bean);
      outputChildren(outputter, bean);
      outputter.endElement(tag);
   }
   public void buildAttributes(SectionHeader bean, AttributesImpl attrs)
   {
      String name = "keep-with-next";
      int offset = SectionHeader.getIndexOffset();
      // offset + 1 - 1 equals the offset, the absolute index of KeepWithNext. The local value is
      // read rather than isKeepWithNext, so a resolved default is not written.
      Boolean value = (Boolean) bean.getLocalPropertyValue(offset + 1 - 1);
      // An unset value emits no attribute, and the reader then leaves it unset again.
      if (value != null) {
         attrs.addAttribute("", name, name, "CDATA", value.booleanValue() ? "Yes" : "No");
      }
      super.buildAttributes(bean, attrs);
   }
   public void outputChild(ISAXOut outputter, SectionHeader bean)
   {
      super.outputChild(outputter, bean);
   }
   public void outputChildren(ISAXOut outputter, SectionHeader bean)
   {
      super.outputChildren(outputter, bean);
   }
}
