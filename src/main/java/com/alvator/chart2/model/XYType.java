/*
 * Describes an XY chart type: a key source, a list of value sources, and one UI bean that may be a
 * plain, flex or 3D XY UI. loaded passes down to each child that is present, and dispose releases
 * each child and clears its reference. deepCopy clones every non-null child through its own
 * deepCopy. Inversion and key-order retention are fixed at false.
 */
package com.alvator.chart2.model;

import org.jdom2.Element;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.sax.IBean;

/**
 * Bean representing a XY chart
 */
public class XYType extends ChartType implements IBean, ICategoryType {
   protected ControlSource m_KeySource;
   protected ControlSourceList m_ValueSource;
   /**
    * Declared as XYUi but may hold an XYFlexUi or XY3dUi, as XYTypeSAX assigns whichever of the
    * three UI tags it reads.
    */
   protected XYUi m_XYUi;
   public static boolean isHidden(String methodName) {
      return false;
   }

   /**
    * Used by deepCopy and XYTypeSAX; all three children start null.
    */
   public XYType() {}

   @Override
   public String getTagName() {
      return "xy";
   }
   
   /**
    * @see com.alvator.sax.IBean#loaded()
    */
   @Override
   public void loaded() {
      // The superclass is notified first, then each non-null child in field order.
      super.loaded();
      if (m_KeySource != null) {
         m_KeySource.loaded();
      }
      if (m_ValueSource != null) {
         m_ValueSource.loaded();
      }
      if (m_XYUi != null) {
         m_XYUi.loaded();
      }
   }

   /**
    * @see com.alvator.sax.IBean#dispose()
    */
   @Override
   public void dispose() {
      // Each child is disposed and then set to null, so a second dispose and any later loaded or
      // copyInto skip it.
      if (m_KeySource != null) {
         if (m_KeySource != null) {
            m_KeySource.dispose();
         }
         m_KeySource = null;
      }
      if (m_ValueSource != null) {
         if (m_ValueSource != null) {
            m_ValueSource.dispose();
         }
         m_ValueSource = null;
      }
      if (m_XYUi != null) {
         if (m_XYUi != null) {
            m_XYUi.dispose();
         }
         m_XYUi = null;
      }
   }
   
   public void copyAttrs(Element out) {
      super.copyAttrs(out);
   }
   
   /**
    * Preforms a shallow copy by calling <code>super</code> 
    * @see com.alvator.sax.IBean#shallowCopy()
    */
   @Override
   public Object shallowCopy() throws InstantiationException, IllegalAccessException {
      // No fields of this class are assigned here; the copy holds only what super.shallowCopy
      // sets.
      XYType copy = (XYType) super.shallowCopy();
      return copy;
   }

   /**
    * Registers this new instance as the chart's type; its children stay null.
    */
   public XYType(Chart chart) {
      chart.setChartType(this);
   }
   @Override
   public boolean isInverted() {
      return false;
   }
   @Override
   public void setInverted(boolean b) {}
   @Override
   public boolean isRetainKeyOrder() {
      return false;
   }
   @Override
   public void setRetainKeyOrder(boolean b) {}

   /**
    * @return the keySource
    */
   @Override
   public ControlSource getKeySource() {
      return m_KeySource;
   }

   /**
    * @param keySource the keySource to set
    */
   @Override
   public void setKeySource(ControlSource keySource) {
      m_KeySource = keySource;
   }

   /**
    * @return the valueSource
    */
   @Override
   public ControlSourceList getValueSource() {
      return m_ValueSource;
   }

   /**
    * @param valueSource the valueSource to set
    */
   @Override
   public void setValueSource(ControlSourceList valueSource) {
      m_ValueSource = valueSource;
   }

   /**
    * @return the xYUi
    */
   public XYUi getXYUi() {
      return m_XYUi;
   }

   /**
    * @param xYUi the xYUi to set
    */
   public void setXYUi(XYUi xYUi) {
      m_XYUi = xYUi;
   }
   
   public XYType deepCopy() {
      XYType copy = new XYType();
      this.copyInto(copy);
      return copy;
   }
   
   /**
    * A null child in this object leaves the copy's field at the null it received from the
    * constructor.
    */
   protected void copyInto(XYType copy) {
      super.copyInto(copy);
      
      //key-source
      if (m_KeySource != null) {
         copy.m_KeySource = m_KeySource.deepCopy();
      }
      
      //value-sources
      if (m_ValueSource != null) {
         copy.m_ValueSource = m_ValueSource.deepCopy();
      }
      
      //xy-?-ui
      if (m_XYUi != null) {
         // deepCopy is chosen by runtime type, so an XYFlexUi or XY3dUi copy keeps its subtype and
         // its extra fields.
         copy.m_XYUi = m_XYUi.deepCopy();
      }
   }
}
