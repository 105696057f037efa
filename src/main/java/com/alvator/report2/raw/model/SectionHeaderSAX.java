/*
 * Builds a SectionHeader from SAX events. The constructor creates the bean and registers it with
 * TOCElementHolderSAX. The first start event for the matching tag reads keep-with-next, and all
 * other events go to the superclass. The tag defaults to "section-header" but can be overridden.
 */
package com.alvator.report2.raw.model;

import org.xml.sax.Attributes;

public class SectionHeaderSAX extends TOCElementHolderSAX
{
   public SectionHeaderSAX(
   )
   {
      this("section-header");
   }
   public SectionHeaderSAX(String tag)
   {
      m_Tag = tag;
      setSectionHeader(new SectionHeader());
   }
   public String getTag()
   {
      return m_Tag;
   }
   protected void setSectionHeader(SectionHeader obj)
   {
      m_SectionHeader = obj;
      // Hands the same object to the superclass so inherited handling fills this bean.
      setTOCElementHolder(obj);
   }
   public Object getObject()
   {
      return m_SectionHeader;
   }
   protected void doStart(String localName, Attributes atts)
   {
      // Only the first matching start tag, seen before attributes are initialized, is treated as
      // this element; other elements go to the superclass.
      if (!m_AttributesInitialized && localName.equals(m_Tag)) {
         initAttributes(atts);
      } else {
         super.doStart(localName, atts);
      }
   }
   protected void initAttributes(Attributes atts)
   {
      String keepWithNext = atts.getValue("keep-with-next");
      if (keepWithNext != null) {
         // Any value other than exactly "Yes" maps to FALSE. A missing attribute leaves the value
         // null, so the style chain supplies it later.
         m_SectionHeader.setKeepWithNext("Yes".equals(keepWithNext) ? Boolean.TRUE : Boolean.FALSE);
      }
      super.initAttributes(atts);
   }
   protected void doEnd(String localName)
   {
      super.doEnd(localName);
   }
   protected SectionHeader m_SectionHeader;
   private String m_Tag;
}
