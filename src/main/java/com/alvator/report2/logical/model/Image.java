/*
 * Holds the settings of an image element: picture reference and type, size mode, alignment, link
 * target and description, plus an optional loaded java.awt.Image. copyAttrs writes the non-null
 * settings onto a JDOM element. shallowCopy and copyInto copy every field by reference, and
 * dispose releases the loaded image.
 */
package com.alvator.report2.logical.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

public class Image extends LogicalElement
   implements IBean {
   protected String m_Picture;
   protected String m_PictureType;
   protected String m_SizeMode;
   protected String m_HorizontalAlign;
   protected String m_VerticalAlign;
   protected String m_URL;
   protected String m_URLDescription;
   protected String m_URLTarget;
   /**
    * Marked transient, so Java serialization skips it. Copies made by shallowCopy or copyInto
    * share this same instance, so disposing one copy flushes the image that the others still
    * reference.
    */
   protected transient java.awt.Image m_Image;

   /**
    * Returns false for every method name.
    */
   public static boolean isHidden(String methodName) {
      return false;
   }

   public String getTagName() {
      return "image";
   }

   public void loaded() {
      super.loaded();
   }

   /**
    * Flushing releases the AWT image's cached resources. Setting the field to null makes a second
    * call do nothing.
    */
   public void dispose() {
      if (m_Image != null) {
         m_Image.flush();
         m_Image = null;
      }
   }

   /**
    * Each string attribute is written only when non-null, under the same names ImageSAX reads. The
    * base class then adds its own attributes.
    */
   public void copyAttrs(Element out) {
      if (m_Picture != null)
         out.setAttribute("Picture", m_Picture);
      if (m_PictureType != null)
         out.setAttribute("Picture_Type", m_PictureType);
      if (m_SizeMode != null)
         out.setAttribute("Size_Mode", m_SizeMode);
      if (m_HorizontalAlign != null)
         out.setAttribute("horizontal-align", m_HorizontalAlign);
      if (m_VerticalAlign != null)
         out.setAttribute("vertical-align", m_VerticalAlign);
      if (m_URL != null)
         out.setAttribute("URL", m_URL);
      if (m_URLDescription != null)
         out.setAttribute("URL_Description", m_URLDescription);
      if (m_URLTarget != null)
         out.setAttribute("URL_Target", m_URLTarget);
      super.copyAttrs(out);
   }

   /**
    * The base class creates the instance, which can throw the reflective instantiation exceptions.
    * The strings and the AWT image are then shared by reference, not cloned.
    */
   public Object shallowCopy() throws InstantiationException, IllegalAccessException {
      Image copy;
      copy = (Image)super.shallowCopy();
      copy.m_Picture = m_Picture;
      copy.m_PictureType = m_PictureType;
      copy.m_SizeMode = m_SizeMode;
      copy.m_HorizontalAlign = m_HorizontalAlign;
      copy.m_VerticalAlign = m_VerticalAlign;
      copy.m_URL = m_URL;
      copy.m_URLDescription = m_URLDescription;
      copy.m_URLTarget = m_URLTarget;
      copy.m_Image = m_Image;
      return copy;
   }

   public String getPicture() {
      return m_Picture;
   }

   public void setPicture(String picture) {
      m_Picture = picture;
   }

   public String getPictureType() {
      return m_PictureType;
   }

   public void setPictureType(String pictureType) {
      m_PictureType = pictureType;
   }

   public String getSizeMode() {
      return m_SizeMode;
   }

   public void setSizeMode(String sizeMode) {
      m_SizeMode = sizeMode;
   }

   public String getHorizontalAlign() {
      return m_HorizontalAlign;
   }

   public void setHorizontalAlign(String horizontalAlign) {
      m_HorizontalAlign = horizontalAlign;
   }

   public String getVerticalAlign() {
      return m_VerticalAlign;
   }

   public void setVerticalAlign(String verticalAlign) {
      m_VerticalAlign = verticalAlign;
   }

   public String getURL() {
      return m_URL;
   }

   public void setURL(String uRL) {
      m_URL = uRL;
   }

   public String getURLDescription() {
      return m_URLDescription;
   }

   public void setURLDescription(String uRLDescription) {
      m_URLDescription = uRLDescription;
   }

   public String getURLTarget() {
      return m_URLTarget;
   }

   public void setURLTarget(String uRLTarget) {
      m_URLTarget = uRLTarget;
   }

   public java.awt.Image getImage() {
      return m_Image;
   }

   public void setImage(java.awt.Image image) {
      m_Image = image;
   }

   /**
    * Always constructs a plain Image. Like shallowCopy, it copies field references, so the copy
    * and the original share the same java.awt.Image.
    */
   public Image deepCopy() {
      Image copy = new Image();
      copyInto(copy);
      return copy;
   }

   /**
    * The base class fields are copied first, then this class's fields. A subclass overriding this
    * should call it so these fields are carried over.
    */
   protected void copyInto(Image copy) {
      super.copyInto(copy);
      copy.m_Picture = m_Picture;
      copy.m_PictureType = m_PictureType;
      copy.m_SizeMode = m_SizeMode;
      copy.m_HorizontalAlign = m_HorizontalAlign;
      copy.m_VerticalAlign = m_VerticalAlign;
      copy.m_URL = m_URL;
      copy.m_URLDescription = m_URLDescription;
      copy.m_URLTarget = m_URLTarget;
      copy.m_Image = m_Image;
   }
}
