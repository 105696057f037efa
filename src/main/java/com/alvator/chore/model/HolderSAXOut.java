/*
 * Writes a Holder bean as SAX events. The element's tag comes either from the bean or from the
 * caller, and it carries no attributes and no single child. The bean's content items are emitted
 * between the start and end events. buildAttributes, outputChild and outputChildren run in that
 * order, so a subclass can override any of them. Attributes must be filled before startElement
 * consumes them.
 */
package com.alvator.chore.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class HolderSAXOut implements IBeanSAXOut {

   public String getTagName() {
      return "holder";
   }

   public void output(ISAXOut outputter, IBean object) {
      Holder bean = (Holder)object;
      AttributesImpl attrs = new AttributesImpl();
      buildAttributes(bean, attrs);
      outputter.startElement(object.getTagName(), attrs);
      outputChild(outputter, bean);
      outputChildren(outputter, bean);
      outputter.endElement(object.getTagName());
   }

   public void output(ISAXOut outputter, IBean object, String tag) {
      Holder bean = (Holder)object;
      AttributesImpl attrs = new AttributesImpl();
      buildAttributes(bean, attrs);
      outputter.startElement(tag, attrs);
      outputChild(outputter, bean);
      outputChildren(outputter, bean);
      outputter.endElement(tag);
   }

   public void buildAttributes(Holder bean, AttributesImpl attrs) {
   }

   public void outputChild(ISAXOut outputter, Holder bean) {
   }

   public void outputChildren(ISAXOut outputter, Holder bean) {
      // Hands the whole content iterator to the outputter, so the items appear in iteration order
      // directly inside the holder element.
      outputter.output(bean.getContentIterator());
   } 
}
