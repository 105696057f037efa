/*
 * Parses a folder element into a Folder. The first start tag with the configured name reads the
 * name attribute, then Holder's parsing handles its own attributes and nested content.
 */
package com.alvator.perspective.model;

import org.xml.sax.Attributes;

public class FolderSAX
  extends HolderSAX
{
  protected Folder m_Folder;

  private String m_Tag;

   public FolderSAX()
   {
      this("folder");
   }

   public FolderSAX(String tag)
   {
      super();
      m_Tag = tag;
      setFolder(new Folder());
   }

   public String getTag()
   {
      return m_Tag;
   }

   /**
    * Registers the same object with the Holder parser, so both levels fill one instance.
    */
   protected void setFolder(Folder obj)
   {
      m_Folder = obj;
      setHolder(obj);
   }

   public Object getObject()
   {
      return m_Folder;
   }

   protected void doStart(String localName, Attributes atts)
   {
      if (!m_AttributesInitialized && localName.equals(m_Tag))
      {
         initAttributes(atts);
      }
      else
      {
         super.doStart(localName, atts);
      }
   }

   protected void initAttributes(Attributes atts)
   {
      m_Folder.setName(atts.getValue("name"));
      super.initAttributes(atts);
   }

   protected void doEnd(String localName)
   {
      super.doEnd(localName);
   }
}
