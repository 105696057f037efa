/*
 * Writes a SectionFooter as a SAX element. Attributes are built first, then the element opens, the
 * single child and the child list are emitted through ChunkSAXOut, and the element closes. One
 * overload uses the bean's tag name and the other a caller-given tag, matching the reader's tag
 * override.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class SectionFooterSAXOut extends ChunkSAXOut
{
   public SectionFooterSAXOut()
   {
   }
   public String getTagName()
   {
      return "section-footer";
   }
   public void output(ISAXOut outputter, IBean b)
   {
      // Any bean that is not a SectionFooter raises ClassCastException here.
      SectionFooter bean = (SectionFooter) b;
      AttributesImpl attrs = new AttributesImpl();
      buildAttributes(bean, attrs);
      outputter.startElement(b.getTagName(), attrs);
      // Attributes must be complete before startElement, and child content must precede
      // endElement.
      outputChild(outputter, bean);
      outputChildren(outputter, bean);
      outputter.endElement(b.getTagName());
   }
   public void output(ISAXOut outputter, IBean b, String tag)
   {
      SectionFooter bean = (SectionFooter) b;
      AttributesImpl attrs = new AttributesImpl();
      buildAttributes(bean, attrs);
      outputter.startElement(tag, attrs);
      outputChild(outputter, bean);
      outputChildren(outputter, bean);
      outputter.endElement(tag);
   }
   public void buildAttributes(SectionFooter bean, AttributesImpl attrs)
   {
      String name = "table-of-contents";
      // The flag is always emitted, so a round trip through the reader restores false as well as
      // true.
      attrs.addAttribute("", name, name, "CDATA", bean.isTableOfContents() ? "Yes" : "No");
      super.buildAttributes(bean, attrs);
   }
   public void outputChild(ISAXOut outputter, SectionFooter bean)
   {
      super.outputChild(outputter, bean);
   }
   public void outputChildren(ISAXOut outputter, SectionFooter bean)
   {
      super.outputChildren(outputter, bean);
   }
}
