/*
 * Writes an Image back out as one element through an ISAXOut. Before building attributes it swaps
 * the picture reference for a key obtained from the outputter. It registers any loaded AWT image
 * under that key, then writes the start tag, the base-class child content and the end tag.
 */
package com.alvator.report2.logical.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class ImageSAXOut extends LogicalElementSAXOut {
   public String getTagName() {
      return "image";
   }

   public void output(ISAXOut outputter, IBean b) {
      Image bean = (Image)b;
      // Overwrites the bean's Picture with the key, so the written Picture attribute is the key.
      // The bean keeps the key after output returns, and a second output call passes that key to
      // getKey.
      String key = outputter.getKey(bean.getPicture());
      bean.setPicture(key);
      java.awt.Image image = bean.getImage();
      // The image object is registered only when one is loaded. The key is written in the Picture
      // attribute either way.
      if (image != null)
         outputter.setObject(key, bean.getImage());
      AttributesImpl attrs = new AttributesImpl();
      buildAttributes(bean, attrs);
      outputter.startElement(b.getTagName(), attrs);
      outputChild(outputter, bean);
      outputChildren(outputter, bean);
      outputter.endElement(b.getTagName());
   }

   /**
    * Same steps as the other output method, but the caller's tag names both the start and end
    * element.
    */
   public void output(ISAXOut outputter, IBean b, String tag) {
      Image bean = (Image)b;
      String key = outputter.getKey(bean.getPicture());
      bean.setPicture(key);
      java.awt.Image image = bean.getImage();
      if (image != null)
         outputter.setObject(key, bean.getImage());
      AttributesImpl attrs = new AttributesImpl();
      buildAttributes(bean, attrs);
      outputter.startElement(tag, attrs);
      outputChild(outputter, bean);
      outputChildren(outputter, bean);
      outputter.endElement(tag);
   }

   /**
    * Every attribute is added only when its value is non-null, in a fixed order, and the base
    * class's attributes follow.
    */
   public void buildAttributes(Image bean, AttributesImpl attrs) {
      String value = bean.getPicture();
      if (value != null) {
         String name = "Picture";
         attrs.addAttribute("", name, name, "CDATA", value);
      }
      value = bean.getPictureType();
      if (value != null) {
         String name = "Picture_Type";
         attrs.addAttribute("", name, name, "CDATA", value);
      }
      value = bean.getSizeMode();
      if (value != null) {
         String name = "Size_Mode";
         attrs.addAttribute("", name, name, "CDATA", value);
      }
      value = bean.getHorizontalAlign();
      if (value != null) {
         String name = "horizontal-align";
         attrs.addAttribute("", name, name, "CDATA", value);
      }
      value = bean.getVerticalAlign();
      if (value != null) {
         String name = "vertical-align";
         attrs.addAttribute("", name, name, "CDATA", value);
      }
      value = bean.getURL();
      if (value != null) {
         String name = "URL";
         attrs.addAttribute("", name, name, "CDATA", value);
      }
      value = bean.getURLDescription();
      if (value != null) {
         String name = "URL_Description";
         attrs.addAttribute("", name, name, "CDATA", value);
      }
      value = bean.getURLTarget();
      if (value != null) {
         String name = "URL_Target";
         attrs.addAttribute("", name, name, "CDATA", value);
      }
      super.buildAttributes(bean, attrs);
   }

   public void outputChild(ISAXOut outputter, Image bean) {
      super.outputChild(outputter, bean);
   }

   public void outputChildren(ISAXOut outputter, Image bean) {
      super.outputChildren(outputter, bean);
   }
}
