/*
 * Serialises an Identifier as SAX events: a start tag with an optional name attribute, then a
 * parameters wrapper holding every parameter, then the end tag. The two output methods differ only
 * in whether the tag comes from the bean or from the caller.
 */
package com.alvator.chore.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class IdentifierSAXOut implements IBeanSAXOut {

   public String getTagName() {
      return "id";
   }

   public void output(ISAXOut outputter, IBean object) {
      Identifier bean = (Identifier)object;
      AttributesImpl attrs = new AttributesImpl();
      buildAttributes(bean, attrs);
      outputter.startElement(object.getTagName(), attrs);
      outputChild(outputter, bean);
      outputChildren(outputter, bean);
      outputter.endElement(object.getTagName());
   }

   public void output(ISAXOut outputter, IBean object, String tag) {
      Identifier bean = (Identifier)object;
      AttributesImpl attrs = new AttributesImpl();
      buildAttributes(bean, attrs);
      outputter.startElement(tag, attrs);
      outputChild(outputter, bean);
      outputChildren(outputter, bean);
      outputter.endElement(tag);
   }

   public void buildAttributes(Identifier bean, AttributesImpl attrs) {
      String value;
      String name;

      value = bean.getName();
      if(value != null) {
         name = "name";
         // Uses an empty namespace URI, the same string as local and qualified name, and type
         // CDATA. A null name leaves the attribute off entirely.
         attrs.addAttribute("", name, name, "CDATA", value); }
   }

   public void outputChild(ISAXOut outputter, Identifier bean) {
   }

   public void outputChildren(ISAXOut outputter, Identifier bean) {
      // The wrapper is written even when the list is empty, which gives an empty parameters
      // element.
      outputter.startElement("parameters", new AttributesImpl());
      outputter.output(bean.getParameterIterator());
      outputter.endElement("parameters");
   }
}
