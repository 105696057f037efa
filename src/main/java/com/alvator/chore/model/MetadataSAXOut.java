/*
 * Writes a Metadata as a childless element whose attributes are the version, always present, and
 * the location when non-null.
 */
package com.alvator.chore.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class MetadataSAXOut implements IBeanSAXOut {

   public String getTagName() {
      return "metadata";
   }

   public void output(ISAXOut outputter, IBean object) {
      Metadata bean = (Metadata)object;
      AttributesImpl attrs = new AttributesImpl();
      buildAttributes(bean, attrs);
      outputter.startElement(object.getTagName(), attrs);
      outputChild(outputter, bean);
      outputChildren(outputter, bean);
      outputter.endElement(object.getTagName());
   }

   public void output(ISAXOut outputter, IBean object, String tag) {
      Metadata bean = (Metadata)object;
      AttributesImpl attrs = new AttributesImpl();
      buildAttributes(bean, attrs);
      outputter.startElement(tag, attrs);
      outputChild(outputter, bean);
      outputChildren(outputter, bean);
      outputter.endElement(tag);
   }

   public void buildAttributes(Metadata bean, AttributesImpl attrs) {
      String value;
      String name;

      name = "version";
      // Written unconditionally, so a bean whose version was never set comes out as "0". A version
      // read from "12pt" is written back as "240", without the suffix.
      attrs.addAttribute("", name, name, "CDATA", Integer.toString(bean.getVersion()));

      value = bean.getLocation();
      // A null location is left off, and reading the element back gives null again.
      if(value != null) {
         name = "location";
         attrs.addAttribute("", name, name, "CDATA", value); }
   }

   public void outputChild(ISAXOut outputter, Metadata bean) {
   }

   public void outputChildren(ISAXOut outputter, Metadata bean) {
   }
}
