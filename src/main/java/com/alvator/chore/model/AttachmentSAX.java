package com.alvator.chore.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

/**
 * Reads an attachment element, under "attachment" or a caller-given tag, into an Attachment.
 */
public class AttachmentSAX extends BasicSAXDelegate
{
   /** Construct the delegate and set the object. */
   public AttachmentSAX()
   {
      this("attachment");
   }

   /** Construct the delegate with a tag. */
   public AttachmentSAX(String tag)
   {
      m_Tag = tag;
      setAttachment(new Attachment());
   }

   /** Get the tag. */
   public String getTag()
   {
      return m_Tag;
   }

   /** Set the object. */
   protected void setAttachment(Attachment obj)
   {
      m_Attachment = obj;
   }

   /**
    * Get the object constructed by this delegate.
    *
    *  @return The Attachment object.
    */
   public Object getObject()
   {
      return m_Attachment;
   }

   /** Control the element processing. */
   protected void doStart(String localName, Attributes atts)
   {
      // Only the first matching start tag, while attributes are not yet initialized, sets the
      // path; every other element goes to the superclass.
      if (!m_AttributesInitialized && localName.equals(m_Tag))
      {
         initAttributes(atts);
      }
      else
      {
         super.doStart(localName, atts);
      }
   }

   /** Get the attributes for this element and initialize the attachment. */
   protected void initAttributes(Attributes atts)
   {
      // getValue returns null when "file" is absent, leaving the path null as in a new Attachment.
      m_Attachment.setFilePath(atts.getValue("file"));
      super.initAttributes(atts);
   }

   /** Control the end tag processing. */
   protected void doEnd(String localName)
   {
      super.doEnd(localName);
   }

   protected Attachment m_Attachment;
   private String m_Tag;
}
