/*
 * Display options for a wind chart, added to the AbstractUi state: a value axis, a Value child,
 * and two flags for domain and range gridlines. The flags travel as XML attributes, written by
 * copyAttrs and read by WindUiSAX. The axis and value are child elements parsed by AxisSAX and
 * ValueSAX. loaded, dispose and copyInto cascade to both children when they are present.
 */
package com.alvator.chart2.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

public class WindUi extends AbstractUi implements IBean {
   protected Axis m_ValueAxis;
   protected Value m_Value;
   protected boolean m_DomainGridlinesVisible;
   protected boolean m_RangeGridlinesVisible;
   
   public WindUi() {
   }

   public String getTagName() {
      return "wind-ui";
   }
   
   public static boolean isHidden(String name) {
      return false;
   }
      
   public void loaded() {
      super.loaded();
      if (m_ValueAxis != null)
         m_ValueAxis.loaded();
      if (m_Value != null)
         m_Value.loaded();
   }
   
   public void dispose() {
      if (m_ValueAxis != null) {
         if (m_ValueAxis != null)
            m_ValueAxis.dispose();
         m_ValueAxis = null;
      }
      if (m_Value != null) {
         if (m_Value != null)
            m_Value.dispose();
         m_Value = null;
      }
   }
   
   public void copyAttrs(Element out) {
      // Flags are written as "Yes" or "No". WindUiSAX treats only the exact string "Yes" as true,
      // so a flag written as true reads back as true.
      out.setAttribute("domain-gridlines-visible", m_DomainGridlinesVisible ? "Yes" : "No");
      out.setAttribute("range-gridlines-visible", m_RangeGridlinesVisible ? "Yes" : "No");
      super.copyAttrs(out);
   }
   
   public Object shallowCopy() throws InstantiationException, IllegalAccessException {
      WindUi copy = (WindUi)super.shallowCopy();
      // Only the two flags are set in this override; it does not touch the axis and value
      // references.
      copy.m_DomainGridlinesVisible = m_DomainGridlinesVisible;
      copy.m_RangeGridlinesVisible = m_RangeGridlinesVisible;
      return copy;
   }
   
   /**
    * Sets both gridline flags to true and creates a fresh axis and value, so calling it on a
    * populated bean replaces the axis and value it had. The no-argument constructor does none of
    * this and leaves the flags false and the children null.
    */
   public void init() {
      super.init();
      m_ValueAxis = new Axis();
      m_Value = new Value();
      m_RangeGridlinesVisible = true;
      m_DomainGridlinesVisible = true;
   }
   
   /**
    * gets wind ui value axis
    */
   public Axis getValueAxis() {
      return m_ValueAxis;
   }
   
   /**
    * updates wind ui value axis
    */
   public void setValueAxis(Axis newVal) {
      m_ValueAxis = newVal;
   }
   
   /**
    * gets wind ui value
    */
   public Value getValue() {
      return m_Value;
   }
   
   /**
    * updates wind ui value
    */
   public void setValue(Value newVal) {
      m_Value = newVal;
   }
   
   /**
    * gets wind ui domain gridlines visible
    */
   public boolean isDomainGridlinesVisible() {
      return m_DomainGridlinesVisible;
   }
   
   /**
    * updates wind ui domain gridlines visible
    */
   public void setDomainGridlinesVisible(boolean newVal) {
      m_DomainGridlinesVisible = newVal;
   }
   
   /**
    * gets wind ui range gridlines visible
    */
   public boolean isRangeGridlinesVisible() {
      return m_RangeGridlinesVisible;
   }
   
   /**
    * updates wind ui range gridlines visible
    */
   public void setRangeGridlinesVisible(boolean newVal) {
      m_RangeGridlinesVisible = newVal;
   }
   
  /**
   * Makes a deep copy of wind ui
   */
   public WindUi deepCopy() {
      WindUi copy = new WindUi();
      copyInto(copy);
      return copy;
   }
  
  /**
   * Makes a deep copy of wind ui into another
   */
   protected void copyInto(WindUi copy) {
      super.copyInto(copy);
      // The flags are copied directly, and each non-null child gets its own deep copy, so changing
      // the copy's axis does not alter this one's.
      copy.m_DomainGridlinesVisible = m_DomainGridlinesVisible;
      copy.m_RangeGridlinesVisible = m_RangeGridlinesVisible;
      if (m_ValueAxis != null)
         copy.m_ValueAxis = m_ValueAxis.deepCopy();
      if (m_Value != null)
         copy.m_Value = m_Value.deepCopy();
   }
}
