/*
 * Writes a Font as one SAX element with all its attributes and no content. getTagName reports the
 * pipe-separated list of element names this writer covers. The two-argument output uses the bean's
 * own tag name, which the Font must have been given; the three-argument form takes the element
 * name from the caller.
 */
package com.alvator.perspective.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class FontSAXOut
  implements IBeanSAXOut
{
   public String getTagName()
   {
      return "font|header-font|col-header-font|row-header-font";
   }

   public void output(ISAXOut outputter, IBean b)
   {
      Font bean = (Font)b;

      AttributesImpl attrs = new AttributesImpl();
      buildAttributes(bean, attrs);

      outputter.startElement(b.getTagName(), attrs);

      outputChild(outputter, bean);
      outputChildren(outputter, bean);

      outputter.endElement(b.getTagName());
   }

   public void output(ISAXOut outputter, IBean b, String tag)
   {
      Font bean = (Font)b;

      AttributesImpl attrs = new AttributesImpl();
      buildAttributes(bean, attrs);

      outputter.startElement(tag, attrs);

      outputChild(outputter, bean);
      outputChildren(outputter, bean);

      outputter.endElement(tag);
   }

   public void buildAttributes(Font bean, AttributesImpl attrs)
   {
      String value;
      String name;
      value = bean.getName();

      if (value != null)
      {
         name = "name";
         attrs.addAttribute("", name, name, "CDATA", value);
      }

      // Size, bold and italic are written unconditionally, even when they hold defaults. Size is
      // written as the raw twentieths value, for example "240" rather than "12pt", and FontSAX
      // reads that back as a plain integer.
      name = "size";
      attrs.addAttribute("", name, name, "CDATA", Integer.toString(bean.getSize()));
      name = "bold";
      attrs.addAttribute("", name, name, "CDATA", (bean.isBold() ? "Yes" : "No"));
      name = "italic";
      attrs.addAttribute("", name, name, "CDATA", (bean.isItalic() ? "Yes" : "No"));
      // Each colour is written only when it is non-null, so a colour the parser left null is
      // omitted.
      value = bean.getForeground();

      if (value != null)
      {
         name = "foreground";
         attrs.addAttribute("", name, name, "CDATA", value);
      }

      value = bean.getBackground();

      if (value != null)
      {
         name = "background";
         attrs.addAttribute("", name, name, "CDATA", value);
      }

      value = bean.getSelectionForeground();

      if (value != null)
      {
         name = "selection-foreground";
         attrs.addAttribute("", name, name, "CDATA", value);
      }

      value = bean.getSelectionBackground();

      if (value != null)
      {
         name = "selection-background";
         attrs.addAttribute("", name, name, "CDATA", value);
      }
   }


   /**
    * Both hooks have empty bodies; a font element has no children.
    */
   public void outputChild(ISAXOut outputter, Font bean)
   {
   }

   public void outputChildren(ISAXOut outputter, Font bean)
   {
   }
}
