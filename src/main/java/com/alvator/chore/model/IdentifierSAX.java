/*
 * SAX delegate that fills an Identifier. The opening element's name attribute sets the
 * identifier's name. Each nested param element is parsed by a new ParameterSAX, whose result is
 * appended to the identifier's parameters when that element ends. Other elements go to the base
 * delegate.
 */
package com.alvator.chore.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

public class IdentifierSAX extends BasicSAXDelegate {

   /**
    * Must be called before parsing, because doStart and doEnd use m_Identifier directly.
    */
   protected void setIdentifier(Identifier obj) { m_Identifier = obj; }

   public Object getObject() { return m_Identifier; }

   protected void doStart(String localName, Attributes atts) {
      if(!m_AttributesInitialized && localName.equals(m_Tag)) {
         initAttributes(atts);
      } else if(localName.equals("param")) {
         m_Delegate = new ParameterSAX("param");
      } else {
         super.doStart(localName, atts);
      }
   }

   protected void initAttributes(Attributes atts) {
      m_Identifier.setName(atts.getValue("name"));
      super.initAttributes(atts);
   }

   protected void doEnd(String localName) {
      if(localName.equals("param")) {
         Parameter parameter = (Parameter)(m_Delegate.getObject());
         m_Identifier.addParameter(parameter);
      } else {
         super.doEnd(localName);
      }
   }

   protected Identifier m_Identifier;
   private String m_Tag;
}
