/*
 * Writes a Filter back out as SAX events: a start element with attributes, the child hooks, the
 * filter text as character data, then the end element. One output form uses the bean's own tag
 * name, and the other uses a tag chosen by the caller.
 */
package com.alvator.perspective.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class FilterSAXOut
  implements IBeanSAXOut
{
   public String getTagName()
   {
      return "filter";
   }

   public void output(ISAXOut outputter, IBean b)
   {
      Filter bean = (Filter)b;

      AttributesImpl attrs = new AttributesImpl();
      buildAttributes(bean, attrs);

      outputter.startElement(b.getTagName(), attrs);

      outputChild(outputter, bean);
      outputChildren(outputter, bean);

      outputter.characters(bean.getText());
      outputter.endElement(b.getTagName());
   }

   public void output(ISAXOut outputter, IBean b, String tag)
   {
      Filter bean = (Filter)b;

      AttributesImpl attrs = new AttributesImpl();
      buildAttributes(bean, attrs);

      outputter.startElement(tag, attrs);

      outputChild(outputter, bean);
      outputChildren(outputter, bean);

      outputter.characters(bean.getText());
      outputter.endElement(tag);
   }

   public void buildAttributes(Filter bean, AttributesImpl attrs)
   {
      // xml:space="preserve" is always added, so readers keep the whitespace of the filter text
      // exactly.
      attrs.addAttribute("http://www.w3.org/XML/1998/namespace", "space", "xml:space", "CDATA", "preserve");
      String value;
      String name;
      value = bean.getName();

      if (value != null)
      {
         name = "name";
         attrs.addAttribute("", name, name, "CDATA", value);
      }

      value = bean.getType();

      if (value != null)
      {
         name = "type";
         attrs.addAttribute("", name, name, "CDATA", value);
      }

      // After loaded() the legacy condition has been moved into the text and is null. It is
      // therefore written as an attribute only for a filter that was never loaded or whose
      // condition was set directly.
      value = bean.getLegacyCondition();

      if (value != null)
      {
         name = "condition";
         attrs.addAttribute("", name, name, "CDATA", value);
      }
   }


   /**
    * Both hooks have empty bodies; a filter's content is only its text.
    */
   public void outputChild(ISAXOut outputter, Filter bean)
   {
   }

   public void outputChildren(ISAXOut outputter, Filter bean)
   {
   }
}
