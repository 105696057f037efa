/*
 * Writes a TOCElementHolder as SAX events: a start tag carrying the flag and locale attributes
 * together with Chunk's, then child elements for the format and control source, then Chunk's
 * children, then the end tag. Both output methods follow this sequence and differ only in how the
 * tag name is chosen.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import java.util.Locale;

import org.xml.sax.helpers.AttributesImpl;

public class TOCElementHolderSAXOut
   extends ChunkSAXOut
{
   public String getTagName()
   {
      return "toc";
   }

   /**
    * Uses the bean's own tag name, whereas the overload below takes the tag from the caller.
    */
   public void output(ISAXOut outputter, IBean b)
   {
      TOCElementHolder bean = (TOCElementHolder) b;
      org.xml.sax.helpers.AttributesImpl attrs = new org.xml.sax.helpers.AttributesImpl();
      buildAttributes(bean, attrs);
      outputter.startElement(b.getTagName(), attrs);
      outputChild(outputter, bean);
      outputChildren(outputter, bean);
      outputter.endElement(b.getTagName());
   }

   public void output(ISAXOut outputter, IBean b, String tag)
   {
      TOCElementHolder bean = (TOCElementHolder) b;
      org.xml.sax.helpers.AttributesImpl attrs = new org.xml.sax.helpers.AttributesImpl();
      buildAttributes(bean, attrs);
      outputter.startElement(tag, attrs);
      outputChild(outputter, bean);
      outputChildren(outputter, bean);
      outputter.endElement(tag);
   }

   /**
    * Reads only local values, so a value that comes solely from a style default is not written
    * out. The flag is written as Yes or No to match what the SAX reader accepts.
    */
   public void buildAttributes(TOCElementHolder bean,
         org.xml.sax.helpers.AttributesImpl attrs)
   {
      {
         String name = "table-of-contents";
         int offset = TOCElementHolder.getIndexOffset();
         // offset + 1 - 1 is relative index 0, the TableOfContents slot.
         Boolean value = (Boolean) bean.getLocalPropertyValue(offset + 1 - 1);
         if (value != null)
            attrs.addAttribute("", name, name, "CDATA", (value.booleanValue() ? "Yes"
                  : "No"));
      }
      {
         String name = "locale";
         int offset = TOCElementHolder.getIndexOffset();
         // Relative index 1, the locale, written in its toString form.
         Locale value = (Locale) bean.getLocalPropertyValue(offset + 2 - 1);
         if (value != null)
            attrs.addAttribute("", name, name, "CDATA", value.toString());
      }
      super.buildAttributes(bean, attrs);
   }

   /**
    * Chunk's child elements come first; the format and control source follow as named child
    * elements, each only when set locally.
    */
   public void outputChild(ISAXOut outputter, TOCElementHolder bean)
   {
      super.outputChild(outputter, bean);
      {
         int offset = TOCElementHolder.getIndexOffset();
         IBean value = (IBean) bean.getLocalPropertyValue(offset + 3 - 1);
         if (value != null)
            outputter.output(value, "format");
      }
      {
         int offset = TOCElementHolder.getIndexOffset();
         IBean value = (IBean) bean.getLocalPropertyValue(offset + 4 - 1);
         if (value != null)
            outputter.output(value, "control-source");
      }
   }

   public void outputChildren(ISAXOut outputter, TOCElementHolder bean)
   {
      super.outputChildren(outputter, bean);
   }
}
