/*
 * SAX delegate that builds a MergeDocX. The opening element supplies source and merge-behavior. A
 * nested target element is parsed by a fresh TargetSAX, and the resulting Target replaces the
 * default one when that element ends. Other elements go to the task delegate.
 */
package com.alvator.chore.model;

import org.xml.sax.Attributes;

public class MergeDocXSAX extends TaskSAX {

   public MergeDocXSAX() { this("merge-docx"); }

   public MergeDocXSAX(String tag) {
      m_Tag = tag;
      setMergeDocX(new MergeDocX());
   }

   public String getTag() { return m_Tag; }

   protected void setMergeDocX(MergeDocX obj) {
      m_MergeDocX = obj;
      setTask(obj);
   }

   public Object getObject() { return m_MergeDocX; }

   protected void doStart(String localName, Attributes atts) {
      if(!m_AttributesInitialized && localName.equals(m_Tag)) {
         initAttributes(atts);
      } else if(localName.equals("target")) {
         m_Delegate = new TargetSAX("target");
      } else {
         super.doStart(localName, atts);
      }
   }

   protected void initAttributes(Attributes atts) {
      m_MergeDocX.setSource(atts.getValue("source"));
      m_MergeDocX.setMergeBehavior(atts.getValue("merge-behavior"));
      super.initAttributes(atts);
   }

   protected void doEnd(String localName) {
      if(localName.equals("target")) {
         // m_Delegate is expected to still be the TargetSAX created at this element's start. Its
         // object becomes the MergeDocX's target.
         m_MergeDocX.setTarget((Target)m_Delegate.getObject());
      } else {
         super.doEnd(localName);
      }
   }

   protected MergeDocX m_MergeDocX;
   private String m_Tag;
}
