/*
 * Builds an Image model object from SAX events. The first start event for this handler's tag reads
 * the image's attributes; all other start and end events go to the LogicalElement base handler,
 * which shares the same Image object.
 */
package com.alvator.report2.logical.model;

import org.xml.sax.Attributes;

public class ImageSAX extends LogicalElementSAX {
   protected Image m_Image;

   private String m_Tag;

   public ImageSAX() {
      this("image");     
   }

   public ImageSAX(String tag) {
      m_Tag = tag;
      setImage(new Image());
   }

   public String getTag() {
      return m_Tag;
   }

   protected void setImage(Image obj) {
      m_Image = obj;
      setLogicalElement(obj);
   }

   public Object getObject() {
      return m_Image;
   }

   /**
    * Only the first start tag named m_Tag, seen while attributes are uninitialized, is read here.
    * Later or nested tags go to the base handler.
    */
   protected void doStart(String localName, Attributes atts) {
      if (!m_AttributesInitialized && localName.equals(m_Tag))
         initAttributes(atts);
      else
         super.doStart(localName, atts);
   }

   /**
    * Each setter receives the raw attribute value, and an absent attribute stores null.
    * ImageSAXOut omits null values, so absent attributes stay absent when written back.
    */
   protected void initAttributes(Attributes atts) {
      m_Image.setPicture(atts.getValue("Picture"));
      m_Image.setPictureType(atts.getValue("Picture_Type"));
      m_Image.setSizeMode(atts.getValue("Size_Mode"));
      m_Image.setHorizontalAlign(atts.getValue("horizontal-align"));
      m_Image.setVerticalAlign(atts.getValue("vertical-align"));
      m_Image.setURL(atts.getValue("URL"));
      m_Image.setURLDescription(atts.getValue("URL_Description"));
      m_Image.setURLTarget(atts.getValue("URL_Target"));
      super.initAttributes(atts);
   }

   protected void doEnd(String localName) {
      super.doEnd(localName);
   }
}
