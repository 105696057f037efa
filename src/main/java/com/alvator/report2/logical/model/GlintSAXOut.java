/*
 * Writes a Glint bean out as an element carrying an Image_Resolution attribute, with its image
 * data nested as a "bytes" child. Both output overloads build the attributes, open the element,
 * write the child content and then the children, and close it; they differ only in taking the tag
 * from the bean or from the caller.
 */
package com.alvator.report2.logical.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/**
 * SAX out implementation for the Glint class.
 *
 * @see Glint
 * @see LogicalElement
 */
public class GlintSAXOut extends LogicalElementSAXOut
{
   @Override public String getTagName()
   {
      return "glint";
   }

   @Override public void output(ISAXOut outputter, IBean b)
   {
      Glint bean = (Glint)b;
      AttributesImpl attrs = new AttributesImpl();
      buildAttributes(bean, attrs);
      outputter.startElement(b.getTagName(), attrs);
      outputChild(outputter, bean);
      outputChildren(outputter, bean);
      outputter.endElement(b.getTagName());
   }

   @Override public void output(ISAXOut outputter, IBean b, String tag)
   {
      Glint bean = (Glint)b;
      AttributesImpl attrs = new AttributesImpl();
      buildAttributes(bean, attrs);
      outputter.startElement(tag, attrs);
      outputChild(outputter, bean);
      outputChildren(outputter, bean);
      outputter.endElement(tag);
   }

   public void buildAttributes(Glint bean, AttributesImpl attrs)
   {
      String name = "Image_Resolution";
      // Always written as a plain integer, so a "3pt" value read in as 60 is written back as "60".
      attrs.addAttribute("", name,name, "CDATA",Integer.toString(bean.getImageResolution()));

      super.buildAttributes(bean, attrs);
   }

   public void outputChild(ISAXOut outputter, Glint bean)
   {
      super.outputChild(outputter, bean);
      // Uses the "bytes" tag that GlintSAX hands to its ByteArraySAX delegate on reading.
      outputter.output(bean.getByteArray(), "bytes");
   }

   public void outputChildren(ISAXOut outputter, Glint bean)
   {
      super.outputChildren(outputter, bean);
   }

}
