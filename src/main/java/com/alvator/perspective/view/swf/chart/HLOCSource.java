/*
 * Adapts a high-low stock chart type to the key/value source interface. It has no key source, and
 * its value list holds the date, high, low, open, close and volume sources in that order. Both
 * setters ignore their input.
 */
package com.alvator.perspective.view.swf.chart;

import com.alvator.chart2.model.ControlSourceList;
import com.alvator.chart2.model.HighLowType;
import com.alvator.perspective.model.IKeyValueSource;
import com.alvator.report2.raw.model.ControlSource;

public class HLOCSource implements IKeyValueSource
{
   public HLOCSource(HighLowType bt)
   {
      m_HLOCType = bt;
   }

   @Override
   public ControlSource getKeySource()
   {
      return null;
   }

   @Override
   public ControlSourceList getValueSource()
   {
      // Rebuilding the same list on each call keeps it current with the chart type, but any list
      // returned earlier is altered too.
      m_List.getControlSourceList().clear();
      m_List.addControlSource(m_HLOCType.getDateSource());

      m_List.addControlSource(m_HLOCType.getHighSource());
      m_List.addControlSource(m_HLOCType.getLowSource());
      m_List.addControlSource(m_HLOCType.getOpenSource());
      m_List.addControlSource(m_HLOCType.getCloseSource());
      m_List.addControlSource(m_HLOCType.getVolumeSource());

      return m_List;
   }

   @Override
   public void setKeySource(ControlSource source)
   {
   }

   @Override
   public void setValueSource(ControlSourceList list)
   {
   }

   // Data Members
   //
   private ControlSourceList m_List = new ControlSourceList();
   private HighLowType m_HLOCType;
}
