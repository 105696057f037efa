package com.alvator.chore.model;

import org.xml.sax.Attributes;

public class AntFileSAX extends IdentifierSAX
{
   /** Construct the delegate and set the object. */
   public AntFileSAX()
   {
      this("ant-file");
   }

   /** Construct the delegate with a tag. */
   public AntFileSAX(String tag)
   {
      // The tag may differ from "ant-file", so the same reader can fill an AntFile from an element
      // with another name.
      m_Tag = tag;
      setAntFile(new AntFile());
   }

   /** Get the tag. */
   public String getTag()
   {
      return m_Tag;
   }

   /** Set the object. */
   protected void setAntFile(AntFile obj)
   {
      // Both this field and the Identifier reader must refer to the same object, so identifier
      // attributes land on the returned AntFile.
      m_AntFile = obj;
      setIdentifier(obj);
   }

   /**
    * Get the object constructed by this delegate.
    *
    *  @return The AntFile object.
    */
   public Object getObject()
   {
      return m_AntFile;
   }

   /** Control the element processing. */
   protected void doStart(String localName, Attributes atts)
   {
      // Only the first matching start tag, while attributes are not yet initialized, configures
      // this object; every other element goes to the superclass.
      if (!m_AttributesInitialized && localName.equals(m_Tag))
      {
         initAttributes(atts);
      }
      else
      {
         super.doStart(localName, atts);
      }
   }

   /** Get the attributes for this element and initialize our Ant file. */
   protected void initAttributes(Attributes atts)
   {
      super.initAttributes(atts);
   }

   /** Control the end tag processing. */
   protected void doEnd(String localName)
   {
      super.doEnd(localName);
   }

   protected AntFile m_AntFile;
   private String m_Tag;
}
