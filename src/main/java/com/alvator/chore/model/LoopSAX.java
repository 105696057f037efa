/*
 * SAX delegate that builds a Loop. The first element matching the configured tag supplies the
 * repeat-count attribute. Everything else, including nested content, is handled by the
 * composite-task delegate.
 */
package com.alvator.chore.model;

import org.xml.sax.Attributes;

public class LoopSAX extends CompositeTaskSAX {

   public LoopSAX() { this("loop"); }

   public LoopSAX(String tag) {
      m_Tag = tag;
      setLoop(new Loop());
   }

   public String getTag() { return m_Tag; }

   /**
    * Registers the same object with the parent delegate, so the parent's handling fills this Loop
    * as well.
    */
   protected void setLoop(Loop obj) {
      m_Loop = obj;
      setCompositeTask(obj);
   }

   public Object getObject() { return m_Loop; }

   protected void doStart(String localName, Attributes atts) {
      if(!m_AttributesInitialized && localName.equals(m_Tag)) {
         initAttributes(atts);
      } else {
         super.doStart(localName, atts);
      }
   }

   protected void initAttributes(Attributes atts) {
      m_Loop.setRepeatCount(atts.getValue("repeat-count"));
      super.initAttributes(atts);
   }

   protected void doEnd(String localName) {
      super.doEnd(localName);
   }

   protected Loop m_Loop;
   private String m_Tag;
}
