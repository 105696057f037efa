/*
 * Builds a SectionFooter from SAX events. The constructor creates the bean and registers it with
 * ChunkSAX. The first start event for the matching tag reads the footer's attribute, and every
 * other event goes to ChunkSAX. The tag defaults to "section-footer" but can be overridden to read
 * the same element under another name.
 */
package com.alvator.report2.raw.model;

import org.xml.sax.Attributes;

public class SectionFooterSAX extends ChunkSAX
{
   public SectionFooterSAX(
   )
   {
      this("section-footer");
   }
   public SectionFooterSAX(String tag)
   {
      m_Tag = tag;
      setSectionFooter(new SectionFooter());
   }
   public String getTag()
   {
      return m_Tag;
   }
   protected void setSectionFooter(SectionFooter obj)
   {
      m_SectionFooter = obj;
      // Hands the same object to the superclass so inherited handling fills this bean.
      setChunk(obj);
   }
   public Object getObject()
   {
      return m_SectionFooter;
   }
   protected void doStart(String localName, Attributes atts)
   {
      // Only the first matching start tag, seen before attributes are initialized, is treated as
      // this element; later elements with the same name go to the superclass.
      if (!m_AttributesInitialized && localName.equals(m_Tag)) {
         initAttributes(atts);
      } else {
         super.doStart(localName, atts);
      }
   }
   protected void initAttributes(Attributes atts)
   {
      String tableOfContents = atts.getValue("table-of-contents");
      if (tableOfContents != null) {
         // Any value other than exactly "Yes", including "yes", sets false; an absent attribute
         // leaves the flag unchanged.
         m_SectionFooter.setTableOfContents("Yes".equals(tableOfContents));
      }
      super.initAttributes(atts);
   }
   protected void doEnd(String localName)
   {
      super.doEnd(localName);
   }
   protected SectionFooter m_SectionFooter;
   private String m_Tag;
}
