/*
 * Builds a GroupHeader model object from SAX parse events. The constructor creates the header and
 * registers it with the body-part base handler, so both handlers fill the same object. The first
 * start event for this handler's tag reads the header's own attributes and then lets the base
 * class read the shared ones. Every later start event and every end event goes to the base
 * handler, and getObject hands back the filled header.
 */
package com.alvator.report2.logical.model;

import org.xml.sax.Attributes;

public class GroupHeaderSAX extends BodyPartSAX {
   protected GroupHeader m_GroupHeader;
   
   private String m_Tag;

   public GroupHeaderSAX() {
      this("group-header");     
   }

   public GroupHeaderSAX(String tag) {
      m_Tag = tag;
      setGroupHeader(new GroupHeader());
   }

   public String getTag() {
      return m_Tag;
   }

   protected void setGroupHeader(GroupHeader obj) {
      m_GroupHeader = obj;
      setBodyPart(obj);
   }

   public Object getObject() {
      return m_GroupHeader;
   }

   /**
    * While m_AttributesInitialized is false, a start tag whose name equals m_Tag is taken as this
    * element's own tag. Once it is set, a repeated or nested tag of the same name goes to the base
    * handler instead.
    */
   protected void doStart(String localName, Attributes atts) {
      if (!m_AttributesInitialized && localName.equals(m_Tag))
         initAttributes(atts);
      else
         super.doStart(localName, atts);
   }

   protected void initAttributes(Attributes atts) {
      String str = atts.getValue("Table_of_Contents");
      // Only the exact string "Yes" gives true, and any other value gives false. An absent
      // attribute leaves the header's current value untouched.
      if (str != null)
         m_GroupHeader.setTableOfContents("Yes".equals(str));
      m_GroupHeader.setTOCTitle(atts.getValue("TOC_Title"));
      str = atts.getValue("Repeat_Section");
      if (str != null)
         m_GroupHeader.setRepeatSection("Yes".equals(str));
      str = atts.getValue("TOC_Level");
      // Accepts a plain integer or a number with a "pt" suffix multiplied by 20, so "3pt" gives
      // 60. "xpt" is logged and gives 0, and "abc" gives 0 without any log entry.
      if (str != null) {
         int tocLevel = 0;
         try {
            tocLevel = Integer.parseInt(str);
         }
         catch (NumberFormatException e) {
            if (str.endsWith("pt")) {
               str = str.substring(0, str.length() - 2).trim();
               try {
                  tocLevel = Integer.parseInt(str) * 20;
               }
               catch (NumberFormatException nfe) {
                  m_Log.error("Can't process TOCLevel : " + atts.getValue("TOC_Level"));
               }
            }
         }
         m_GroupHeader.setTOCLevel(tocLevel);
      }
      // The base class reads the shared attributes after the header's own fields are set.
      super.initAttributes(atts);
   }

   protected void doEnd(String localName) {
      super.doEnd(localName);
   }
}
