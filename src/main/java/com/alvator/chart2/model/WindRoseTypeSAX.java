/*
 * Parses a wind-rose chart-type element into a WindRoseType. Each known child element is handed to
 * a nested parser, and that parser's result is stored on the bean when the child ends. The opening
 * tag's attributes go to initAttributes, and anything unrecognised is passed to ChartTypeSAX,
 * which shares the same bean through setChartType.
 */
package com.alvator.chart2.model;

import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.ControlSourceSAX;

import org.xml.sax.Attributes;

public class WindRoseTypeSAX extends ChartTypeSAX {
   protected WindRoseType m_WindRoseType;
   private String m_Tag;
   
   public WindRoseTypeSAX() {
      this("wind-rose");
   }

   /**
    * The tag can be renamed so the same parser reads the element under another name; the child tag
    * names stay fixed.
    */
   public WindRoseTypeSAX(String tag) {
      m_Tag = tag;
      setWindRoseType(new WindRoseType());
   }
   
   public String getTag() {
      return m_Tag;
   }
   
   protected void setWindRoseType(WindRoseType obj) {
      m_WindRoseType = obj;
      setChartType(obj);
   }
   
    /**
    * gets xml sax object
    */
   public Object getObject() {
      return m_WindRoseType;
   }
   
    /**
    * Handles start elements
    */
   protected void doStart(String localName, Attributes atts) {
      // Because of the m_AttributesInitialized test, only the first element matching m_Tag
      // supplies attributes; a later element with the same name falls through to the other checks.
      if (!m_AttributesInitialized && localName.equals(m_Tag)) {
         initAttributes(atts);
      } else if (localName.equals("direction-source")) {
         m_Delegate = new ControlSourceSAX("direction-source");
      } else if (localName.equals("force-source")) {
         m_Delegate = new ControlSourceSAX("force-source");
      } else if (localName.equals("wind-rose-ui")) {
         m_Delegate = new WindRoseUiSAX("wind-rose-ui");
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
      // Runs on the child's closing tag. For example, after </force-source>, the ControlSource
      // built by the delegate that doStart created becomes the bean's force source.
      if (localName.equals("direction-source")) {
         m_WindRoseType.setDirectionSource((ControlSource)m_Delegate.getObject());
      } else if (localName.equals("force-source")) {
         m_WindRoseType.setForceSource((ControlSource)m_Delegate.getObject());
      } else if (localName.equals("wind-rose-ui")) {
         m_WindRoseType.setWindRoseUi((WindRoseUi)m_Delegate.getObject());
      } else {
         super.doEnd(localName);
      }
   }
   
}
