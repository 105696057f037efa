/*
 * Parses a wind-ui element into a WindUi. The gridline flags come from the opening tag's
 * attributes, the value-axis and value children go to nested AxisSAX and ValueSAX parsers, and
 * everything else is left to AbstractUiSAX, which shares the bean through setAbstractUi.
 */
package com.alvator.chart2.model;

import org.xml.sax.Attributes;

public class WindUiSAX extends AbstractUiSAX {
   protected WindUi m_WindUi;
   private String m_Tag;
   
   public WindUiSAX() {
      this("wind-ui");
   }

   public WindUiSAX(String tag) {
      m_Tag = tag;
      setWindUi(new WindUi());
   }
   
   public String getTag() {
      return m_Tag;
   }
   
   protected void setWindUi(WindUi obj) {
      m_WindUi = obj;
      setAbstractUi(obj);
   }
   
    /**
    * gets xml sax object
    */
   public Object getObject() {
      return m_WindUi;
   }
   
    /**
    * Handles start elements
    */
   protected void doStart(String localName, Attributes atts) {
      if (!m_AttributesInitialized && localName.equals(m_Tag)) {
         initAttributes(atts);
      } else if (localName.equals("value-axis")) {
         m_Delegate = new AxisSAX("value-axis");
      } else if (localName.equals("value")) {
         m_Delegate = new ValueSAX("value");
      } else {
         super.doStart(localName,atts);
      }
   }
   
   /**
    * Initializes attributes
    */
   protected void initAttributes(Attributes atts) {
      // A missing attribute leaves the flag as the new WindUi holds it. A present attribute gives
      // true only for exactly "Yes", so "yes" or "true" gives false; for example,
      // domain-gridlines-visible="No" sets the flag to false.
      String domainGridlinesVisibleAttr = atts.getValue("domain-gridlines-visible");
      if (domainGridlinesVisibleAttr != null)
         m_WindUi.setDomainGridlinesVisible("Yes".equals(domainGridlinesVisibleAttr));      
      String rangeGridlinesVisibleAttr = atts.getValue("range-gridlines-visible");
      if (rangeGridlinesVisibleAttr != null)
         m_WindUi.setRangeGridlinesVisible("Yes".equals(rangeGridlinesVisibleAttr));      
      super.initAttributes(atts);
   }
   
   /**
    * Handles end elements
    */
   protected void doEnd(String localName) {
      // Stores the finished child when its closing tag arrives, using the delegate that doStart
      // opened for it.
      if (localName.equals("value-axis")) {
         m_WindUi.setValueAxis((Axis)m_Delegate.getObject());
      } else if (localName.equals("value")) {
         m_WindUi.setValue((Value)m_Delegate.getObject());
      } else {
         super.doEnd(localName);
      }
   }
   
}
