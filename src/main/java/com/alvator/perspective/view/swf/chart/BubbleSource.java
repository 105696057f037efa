/*
 * Adapts a bubble chart type to the key/value source interface. The group-on source is the key,
 * and the X, Y and Z sources form the values, in that order. Both setters do nothing, so the
 * adapter only reads.
 */
package com.alvator.perspective.view.swf.chart;

import com.alvator.chart2.model.BubbleType;
import com.alvator.chart2.model.ControlSourceList;
import com.alvator.perspective.model.IKeyValueSource;
import com.alvator.report2.raw.model.ControlSource;

public class BubbleSource implements IKeyValueSource
{
   public BubbleSource(BubbleType bt)
   {
      m_BubbleType = bt;
   }

   @Override
   public ControlSource getKeySource()
   {
      return m_BubbleType.getGroupOnSource();
   }

   @Override
   public ControlSourceList getValueSource()
   {
      // The one shared list is cleared and refilled on every call, so a list returned earlier
      // changes as well.
      m_List.getControlSourceList().clear();
      m_List.addControlSource(m_BubbleType.getXSource());
      m_List.addControlSource(m_BubbleType.getYSource());
      m_List.addControlSource(m_BubbleType.getZSource());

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
   private BubbleType m_BubbleType;
}
