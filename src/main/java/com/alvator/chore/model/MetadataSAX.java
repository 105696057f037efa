/*
 * SAX delegate that builds a Metadata from the attributes of its opening element. The version
 * attribute is parsed as an integer, with a fallback for values ending in "pt". An unparseable
 * value is logged and stored as 0, while a missing one leaves the version untouched. Location is
 * stored as read and may be null.
 */
package com.alvator.chore.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

public class MetadataSAX extends BasicSAXDelegate {

   public MetadataSAX() { this("metadata"); }

   public MetadataSAX(String tag) {
      m_Tag = tag;
      setMetadata(new Metadata());
   }

   public String getTag() { return m_Tag; }

   protected void setMetadata(Metadata obj) { m_Metadata = obj; }

   public Object getObject() { return m_Metadata; }

   protected void doStart(String localName, Attributes atts) {
      if(!m_AttributesInitialized && localName.equals(m_Tag)) {
         initAttributes(atts);
      } else {
         super.doStart(localName, atts);
      }
   }

   protected void initAttributes(Attributes atts) {
      String version = atts.getValue("version");
      if(version != null) {
         int versionValue = 0;
         try {
            // Integer.parseInt accepts only an optional sign and digits. "12", "-3" and "+5"
            // succeed here, while "12pt" or " 12" go to the fallback.
            versionValue = Integer.parseInt(version);
         } catch(NumberFormatException ex) {
            // a value with a "pt" suffix is scaled by 20
            if(version.endsWith("pt")) {
               // For "12 pt", cutting the suffix and trimming leaves "12", which gives 240. "pt"
               // alone becomes an empty string and fails the second parse, so 0 is stored.
               version = version.substring(0, version.length() - 2).trim();
               try {
                  versionValue = Integer.parseInt(version) * 20;
               } catch(NumberFormatException ex2) {
                  m_Log.error("Can't process Version : " + atts.getValue("version"));
               }
            } else {
               m_Log.error("Can't process Version : " + atts.getValue("version"));
            }
         }
         // A value that is neither an integer nor ends in "pt" is logged and also ends up here as 0.
         m_Metadata.setVersion(versionValue);
      }
      // Stored even when absent, so a missing location attribute sets the location to null.
      m_Metadata.setLocation(atts.getValue("location"));
      super.initAttributes(atts);
   }

   protected void doEnd(String localName) {
      super.doEnd(localName);
   }

   protected Metadata m_Metadata;
   private String m_Tag;
}
