/*
 * Serialises a Folder as a start element carrying its name plus Holder's attributes, followed by
 * Holder's child output and an end element. No character data is written.
 */
package com.alvator.perspective.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class FolderSAXOut
  extends HolderSAXOut
{
   public String getTagName()
   {
      return "folder";
   }

   public void output(ISAXOut outputter, IBean b)
   {
      Folder bean = (Folder)b;

      AttributesImpl attrs = new AttributesImpl();
      buildAttributes(bean, attrs);

      outputter.startElement(b.getTagName(), attrs);

      outputChild(outputter, bean);
      outputChildren(outputter, bean);

      outputter.endElement(b.getTagName());
   }

   public void output(ISAXOut outputter, IBean b, String tag)
   {
      Folder bean = (Folder)b;

      AttributesImpl attrs = new AttributesImpl();
      buildAttributes(bean, attrs);

      outputter.startElement(tag, attrs);

      outputChild(outputter, bean);
      outputChildren(outputter, bean);

      outputter.endElement(tag);
   }

   public void buildAttributes(Folder bean, AttributesImpl attrs)
   {
      String value;
      String name;
      value = bean.getName();

      if (value != null)
      {
         name = "name";
         attrs.addAttribute("", name, name, "CDATA", value);
      }

      // The name is added before Holder's attributes, which fixes the attribute order in the
      // output.
      super.buildAttributes(bean, attrs);
   }

   /**
    * These overloads take a Folder and pass it unchanged to the Holder versions.
    */
   public void outputChild(ISAXOut outputter, Folder bean)
   {
      super.outputChild(outputter, bean);
   }

   public void outputChildren(ISAXOut outputter, Folder bean)
   {
      super.outputChildren(outputter, bean);
   }
}
