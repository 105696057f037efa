/*
 * Parses a wind chart-type element into a WindType by routing each of its five known child
 * elements to a nested parser: ControlSourceSAX for the four sources and WindUiSAX for wind-ui.
 * The opening tag's attributes and any other element go to ChartTypeSAX, which works on the same
 * bean because setWindType registers it through setChartType.
 */
package com.alvator.chart2.model;

import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.ControlSourceSAX;

import org.xml.sax.Attributes;

public class WindTypeSAX extends ChartTypeSAX {
   protected WindType m_WindType;
   private String m_Tag;
   
   public WindTypeSAX() {
      this("wind");
   }

   public WindTypeSAX(String tag) {
      m_Tag = tag;
      setWindType(new WindType());
   }
   
   public String getTag() {
      return m_Tag;
   }
   
   protected void setWindType(WindType obj) {
      m_WindType = obj;
      setChartType(obj);
   }
   
    /**
    * gets xml sax object
    */
   public Object getObject() {
      return m_WindType;
   }
   
    /**
    * Handles start elements
    */
   protected void doStart(String localName, Attributes atts) {
      // Each matching child start tag replaces m_Delegate, so the delegate belongs to the most
      // recent child opened; doEnd reads it back when that child closes.
      if (!m_AttributesInitialized && localName.equals(m_Tag)) {
         initAttributes(atts);
      } else if (localName.equals("key-source")) {
         m_Delegate = new ControlSourceSAX("key-source");
      } else if (localName.equals("date-source")) {
         m_Delegate = new ControlSourceSAX("date-source");
      } else if (localName.equals("direction-source")) {
         m_Delegate = new ControlSourceSAX("direction-source");
      } else if (localName.equals("force-source")) {
         m_Delegate = new ControlSourceSAX("force-source");
      } else if (localName.equals("wind-ui")) {
         m_Delegate = new WindUiSAX("wind-ui");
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
      // Each cast matches the parser doStart chose: the four source tags create ControlSourceSAX
      // and wind-ui creates WindUiSAX. For example, </date-source> stores a ControlSource as the
      // date source.
      if (localName.equals("key-source")) {
         m_WindType.setKeySource((ControlSource)m_Delegate.getObject());
      } else if (localName.equals("date-source")) {
         m_WindType.setDateSource((ControlSource)m_Delegate.getObject());
      } else if (localName.equals("direction-source")) {
         m_WindType.setDirectionSource((ControlSource)m_Delegate.getObject());
      } else if (localName.equals("force-source")) {
         m_WindType.setForceSource((ControlSource)m_Delegate.getObject());
      } else if (localName.equals("wind-ui")) {
         m_WindType.setWindUi((WindUi)m_Delegate.getObject());
      } else {
         super.doEnd(localName);
      }
   }
   
}
