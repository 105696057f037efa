/*
 * Passes reads and writes of the key and value sources straight through to the wrapped category
 * chart type, so any change made here lands in that type.
 */
package com.alvator.perspective.view.swf.chart;

import com.alvator.chart2.model.ControlSourceList;
import com.alvator.chart2.model.ICategoryType;
import com.alvator.perspective.model.IKeyValueSource;
import com.alvator.report2.raw.model.ControlSource;

public class CategorySource implements IKeyValueSource
{
   // Constructor
   //
   public CategorySource(ICategoryType ct)
   {
      m_CategoryType = ct;
   }

   // Overridden methods
   //
   public ControlSource getKeySource()
   {
      return m_CategoryType.getKeySource();
   }

   public void setKeySource(ControlSource cs)
   {
      // No check is made here; the source is handed on exactly as given.
      m_CategoryType.setKeySource(cs);
   }

   public ControlSourceList getValueSource()
   {
      return m_CategoryType.getValueSource();
   }

   public void setValueSource(ControlSourceList csl)
   {
      m_CategoryType.setValueSource(csl);
   }

   // Data Members
   //
   private final ICategoryType m_CategoryType;
}
