/*
 * Wizard page for multi-pie charts, built on CategoryPage, with a PieTab added after the category
 * tabs and refreshed along with them. ensureChartType replaces any non-pie chart type with a new
 * PieType that has an empty key source, an empty value source list and an initialised PieUi. init
 * and applyChanges add nothing to the superclass.
 */
package com.alvator.chart2.ui;

import com.alvator.chart2.model.ControlSourceList;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.PieType;
import com.alvator.chart2.model.PieUi;
import com.alvator.report2.raw.model.ControlSource;

public class MultiPiePage
   extends CategoryPage
   implements IChartProvider
{
   public MultiPiePage()
   {
      super(NAME);
      setTitle(Messages.getString("MultiPiePage.TITLE")); //$NON-NLS-1$
   }

   protected void buildCategoryTabs()
   {
      m_PieTab = new PieTab(this);
      addTab(m_PieTab);
   }

   protected void updatePanels()
   {
      super.updatePanels();
      m_PieTab.updatePanels(m_Wizard);
   }

   protected void init(IChart chart)
   {
      super.init(chart);
   }

   protected void applyChanges(IChart chart)
   {
      super.applyChanges(chart);
   }

   protected void ensureChartType(IChart chart)
   {
      if (!(chart.getChartType() instanceof PieType))
      {
         PieType type = new PieType();

         type.setKeySource(new ControlSource());
         type.setValueSource(new ControlSourceList());

         PieUi ui = new PieUi();
         ui.init();
         type.setPieUi(ui);

         chart.setChartType(type);
      }
   }

   /**
    * Always false: this page offers no interval marker.
    */
   public boolean hasIntervalMarker()
   {
      return false;
   }

   private PieTab m_PieTab;

   public static final String NAME = "MultiPie"; //$NON-NLS-1$
}
