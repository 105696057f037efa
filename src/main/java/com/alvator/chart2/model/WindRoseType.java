/*
 * Holds the settings for a wind-rose chart on top of the shared ChartType state: a direction
 * source and a force source, each a ControlSource, plus a WindRoseUi for display options.
 * WindRoseTypeSAX fills these fields from the "wind-rose" element, and WindRoseTypeSAXOut writes
 * them back as direction-source, force-source and wind-rose-ui children. loaded, dispose and
 * copyInto each walk the same three children and skip any that are null.
 */
package com.alvator.chart2.model;

import org.jdom2.Element;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.sax.IBean;

public class WindRoseType extends ChartType implements IBean {
   protected ControlSource m_DirectionSource;
   protected ControlSource m_ForceSource;
   protected WindRoseUi m_WindRoseUi;
   
   public WindRoseType() {
   }

   public String getTagName() {
      return "wind-rose";
   }
   
   public static boolean isHidden(String name) {
      return false;
   }
      
   /**
    * Runs the base-class hook first, then forwards the call to each child that is present, so a
    * chart type read without a force-source element still gets its other children loaded.
    */
   public void loaded() {
      super.loaded();
      if (m_DirectionSource != null)
         m_DirectionSource.loaded();
      if (m_ForceSource != null)
         m_ForceSource.loaded();
      if (m_WindRoseUi != null)
         m_WindRoseUi.loaded();
   }
   
   /**
    * Each child is disposed and then its reference is cleared, so a second dispose call, or a
    * later loaded call, finds null and skips that child.
    */
   public void dispose() {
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
      if (m_WindRoseUi != null) {
         if (m_WindRoseUi != null)
            m_WindRoseUi.dispose();
         m_WindRoseUi = null;
      }
   }
   
   public void copyAttrs(Element out) {
      super.copyAttrs(out);
   }
   
   public Object shallowCopy() throws InstantiationException, IllegalAccessException {
      WindRoseType copy = (WindRoseType)super.shallowCopy();
      return copy;
   }
   
   /**
    * Unlike the no-argument constructor, this one registers the new instance with the given chart
    * through setChartType; a null owner throws NullPointerException.
    */
   public WindRoseType(Chart owner) {
      owner.setChartType(this);
   }
   
   /**
    * gets wind rose type direction source
    */
   public ControlSource getDirectionSource() {
      return m_DirectionSource;
   }
   
   /**
    * updates wind rose type direction source
    */
   public void setDirectionSource(ControlSource newVal) {
      m_DirectionSource = newVal;
   }
   
   /**
    * gets wind rose type force source
    */
   public ControlSource getForceSource() {
      return m_ForceSource;
   }
   
   /**
    * updates wind rose type force source
    */
   public void setForceSource(ControlSource newVal) {
      m_ForceSource = newVal;
   }
   
   /**
    * gets wind rose type ui
    */
   public WindRoseUi getWindRoseUi() {
      return m_WindRoseUi;
   }
   
   /**
    * updates wind rose type ui
    */
   public void setWindRoseUi(WindRoseUi newVal) {
      m_WindRoseUi = newVal;
   }
   
  /**
   * Makes a deep copy of wind rose type
   */
   public WindRoseType deepCopy() {
      // The copy is built with the no-argument constructor, so it is not attached to any chart;
      // copyInto then fills it.
      WindRoseType copy = new WindRoseType();
      copyInto(copy);
      return copy;
   }
  
  /**
   * Makes a deep copy of wind rose type into another
   */
   protected void copyInto(WindRoseType copy) {
      super.copyInto(copy);
      // A child that is null here stays null in the copy, because a fresh instance starts with
      // null fields. Each non-null child gets its own deep copy, so edits to the copy's sources do
      // not reach this instance.
      if (m_DirectionSource != null)
         copy.m_DirectionSource = m_DirectionSource.deepCopy();
      if (m_ForceSource != null)
         copy.m_ForceSource = m_ForceSource.deepCopy();
      if (m_WindRoseUi != null)
         copy.m_WindRoseUi = m_WindRoseUi.deepCopy();
   }
}
