/*
 * Holds the settings for a wind chart on top of the shared ChartType state: four ControlSource
 * fields for key, date, direction and force, plus a WindUi for display options. WindTypeSAX fills
 * them from the "wind" element, and WindTypeSAXOut writes them back as children in the order
 * key-source, date-source, direction-source, force-source, wind-ui. loaded, dispose and copyInto
 * walk all five in that same order and skip any that are null.
 */
package com.alvator.chart2.model;

import org.jdom2.Element;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.sax.IBean;

public class WindType extends ChartType implements IBean {
   protected ControlSource m_KeySource;
   protected ControlSource m_DateSource;
   protected ControlSource m_DirectionSource;
   protected ControlSource m_ForceSource;
   protected WindUi m_WindUi;
   
   public WindType() {
   }

   public String getTagName() {
      return "wind";
   }
   
   public static boolean isHidden(String name) {
      return false;
   }
      
   /**
    * Base-class loading runs first; then each child that is present is told it has loaded, from
    * the key source through the UI.
    */
   public void loaded() {
      super.loaded();
      if (m_KeySource != null)
         m_KeySource.loaded();
      if (m_DateSource != null)
         m_DateSource.loaded();
      if (m_DirectionSource != null)
         m_DirectionSource.loaded();
      if (m_ForceSource != null)
         m_ForceSource.loaded();
      if (m_WindUi != null)
         m_WindUi.loaded();
   }
   
   /**
    * Each child is disposed before its reference is cleared. With the fields cleared, a repeated
    * dispose skips them, and the getters return null afterwards.
    */
   public void dispose() {
      if (m_KeySource != null) {
         if (m_KeySource != null)
            m_KeySource.dispose();
         m_KeySource = null;
      }
      if (m_DateSource != null) {
         if (m_DateSource != null)
            m_DateSource.dispose();
         m_DateSource = null;
      }
      if (m_DirectionSource != null) {
         if (m_DirectionSource != null)
            m_DirectionSource.dispose();
         m_DirectionSource = null;
      }
      if (m_ForceSource != null) {
         if (m_ForceSource != null)
            m_ForceSource.dispose();
         m_ForceSource = null;
      }
      if (m_WindUi != null) {
         if (m_WindUi != null)
            m_WindUi.dispose();
         m_WindUi = null;
      }
   }
   
   public void copyAttrs(Element out) {
      super.copyAttrs(out);
   }
   
   public Object shallowCopy() throws InstantiationException, IllegalAccessException {
      WindType copy = (WindType)super.shallowCopy();
      return copy;
   }
   
   /**
    * Registers the new instance as the given chart's type through setChartType; the no-argument
    * constructor, which deepCopy and WindTypeSAX use, does not do this.
    */
   public WindType(Chart owner) {
      owner.setChartType(this);
   }
   
   /**
    * gets wind type key source
    */
   public ControlSource getKeySource() {
      return m_KeySource;
   }
   
   /**
    * updates wind type key source
    */
   public void setKeySource(ControlSource newVal) {
      m_KeySource = newVal;
   }
   
   /**
    * gets wind type date source
    */
   public ControlSource getDateSource() {
      return m_DateSource;
   }
   
   /**
    * updates wind type date source
    */
   public void setDateSource(ControlSource newVal) {
      m_DateSource = newVal;
   }
   
   /**
    * gets wind type direction source
    */
   public ControlSource getDirectionSource() {
      return m_DirectionSource;
   }
   
   /**
    * updates wind type direction source
    */
   public void setDirectionSource(ControlSource newVal) {
      m_DirectionSource = newVal;
   }
   
   /**
    * gets wind type force source
    */
   public ControlSource getForceSource() {
      return m_ForceSource;
   }
   
   /**
    * updates wind type force source
    */
   public void setForceSource(ControlSource newVal) {
      m_ForceSource = newVal;
   }
   
   /**
    * gets wind type ui
    */
   public WindUi getWindUi() {
      return m_WindUi;
   }
   
   /**
    * updates wind type ui
    */
   public void setWindUi(WindUi newVal) {
      m_WindUi = newVal;
   }
   
  /**
   * Makes a deep copy of wind type
   */
   public WindType deepCopy() {
      // The copy starts detached from any chart, and all five of its children are null until
      // copyInto fills them.
      WindType copy = new WindType();
      copyInto(copy);
      return copy;
   }
  
  /**
   * Makes a deep copy of wind type into another
   */
   protected void copyInto(WindType copy) {
      super.copyInto(copy);
      // Only non-null children are deep-copied. For example, a bean with just a direction and a
      // force source yields a copy whose key and date sources stay null and whose direction and
      // force sources are separate objects.
      if (m_KeySource != null)
         copy.m_KeySource = m_KeySource.deepCopy();
      if (m_DateSource != null)
         copy.m_DateSource = m_DateSource.deepCopy();
      if (m_DirectionSource != null)
         copy.m_DirectionSource = m_DirectionSource.deepCopy();
      if (m_ForceSource != null)
         copy.m_ForceSource = m_ForceSource.deepCopy();
      if (m_WindUi != null)
         copy.m_WindUi = m_WindUi.deepCopy();
   }
}
