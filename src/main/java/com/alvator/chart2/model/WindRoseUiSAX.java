/*
 * Reads a wind-rose-ui element into a new WindRoseUi. The bean has no fields of its own, so
 * attributes and child elements are all handled by AbstractUiSAX, which shares the bean through
 * setAbstractUi.
 */
package com.alvator.chart2.model;

import org.xml.sax.Attributes;

public class WindRoseUiSAX extends AbstractUiSAX {
   protected WindRoseUi m_WindRoseUi;
   private String m_Tag;
   
   public WindRoseUiSAX() {
      this("wind-rose-ui");
   }

   public WindRoseUiSAX(String tag) {
      m_Tag = tag;
      setWindRoseUi(new WindRoseUi());
   }
   
   public String getTag() {
      return m_Tag;
   }
   
   protected void setWindRoseUi(WindRoseUi obj) {
      m_WindRoseUi = obj;
      setAbstractUi(obj);
   }
   
    /**
    * gets xml sax object
    */
   public Object getObject() {
      return m_WindRoseUi;
   }
   
    /**
    * Handles start elements
    */
   protected void doStart(String localName, Attributes atts) {
      // Only the first element named m_Tag, before attributes are marked initialized, supplies the
      // attributes; every other start tag goes to the base parser.
      if (!m_AttributesInitialized && localName.equals(m_Tag)) {
         initAttributes(atts);
      } else {
         super.doStart(localName,atts);
      }
   }
   
   /**
    * Initializes attributes
    */
   protected void initAttributes(Attributes atts) {
      super.initAttributes(atts);
   }
   
   /**
    * Handles end elements
    */
   protected void doEnd(String localName) {
      super.doEnd(localName);
   }
   
}
