/*
 * Builds a RawModelElement from SAX events: the element's own start tag fills its attributes, and
 * a script child's start tag installs a ScriptSAX delegate whose Script result doEnd stores on the
 * element when that child closes. Any other tag goes to StyledElementSAX.
 */
package com.alvator.report2.raw.model;

import org.xml.sax.Attributes;

public class RawModelElementSAX extends StyledElementSAX {

   protected RawModelElement m_RawModelElement;

   private String m_Tag;

   /**
    * Points the typed field and the StyledElementSAX view at the same object, so inherited styled
    * attributes and the fields set here land on one element.
    */
   protected void setRawModelElement(RawModelElement obj) {
      m_RawModelElement = obj;
      setStyledElement(obj);
   }

   public Object getObject() {
      return m_RawModelElement;
   }

   protected void doStart(String localName, Attributes atts) {
      if (!m_AttributesInitialized && localName.equals(m_Tag)) {
         initAttributes(atts);
      }
      else if (localName.equals("render-if")) m_Delegate = new ScriptSAX("render-if");
      else if (localName.equals("on-render-begin")) m_Delegate = new ScriptSAX("on-render-begin");
      else if (localName.equals("on-render-end")) m_Delegate = new ScriptSAX("on-render-end");
      else super.doStart(localName, atts);
   }

   protected void initAttributes(Attributes atts) {
      String lockHandles = atts.getValue("lock-handles");
      // Only the exact text "Yes" gives TRUE; any other present value, such as "yes" or "No",
      // gives FALSE, and an absent attribute leaves the property untouched.
      if (lockHandles != null) m_RawModelElement.setLockHandles("Yes".equals(lockHandles) ? Boolean.TRUE : Boolean.FALSE);
      super.initAttributes(atts);
   }

   protected void doEnd(String localName) {
      if (localName.equals("render-if")) m_RawModelElement.setRenderIf((Script) m_Delegate.getObject());
      else if (localName.equals("on-render-begin")) m_RawModelElement.setOnRenderBegin((Script) m_Delegate.getObject());
      else if (localName.equals("on-render-end")) m_RawModelElement.setOnRenderEnd((Script) m_Delegate.getObject());
      else super.doEnd(localName);
   }
}
