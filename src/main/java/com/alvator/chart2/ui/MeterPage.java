/*
 * Wizard page for meter charts. When shown, it makes sure the chart holds a MeterType, refreshes
 * titles and panel states, and on first show loads the type's control source, title and legend
 * into the tabs. The data, title and legend tabs write their values back to the chart type in
 * exited. applyChanges first flushes the current tab, then writes those three values again from
 * the tabs. The meter tab reads and writes the MeterUi itself.
 */
package com.alvator.chart2.ui;

import com.alvator.chart2.model.ChartType;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.MeterType;
import com.alvator.chart2.model.MeterUi;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.wizard.IFinishPage;

public class MeterPage
   extends TypeSpecificPage
   implements IFinishPage
{
   public MeterPage()
   {
      super(NAME);
      setTitle(Messages.getString("MeterPage.METER")); //$NON-NLS-1$
   }

   /**
    * ensureChartType must run before anything casts the chart type to MeterType, here and in the
    * tabs.
    */
   public void setVisible(boolean b)
   {
      if (b)
      {
         IChart chart = getChart();
         ensureChartType(chart);

         String title = getTypeTitle(chart);
         setTitle(title);
         m_Tabs.setTitleAt(1, title);

         updatePanels();

         // The tab contents are loaded only while m_Initialized is false. Later shows keep
         // whatever the user has already typed.
         if (!m_Initialized)
         {
            MeterType type = (MeterType)chart.getChartType();
            m_DataTab.setControlSource(type.getControlSource());
            m_TitleTab.setTitle(type.getTitle());
            m_LegendTab.setLegend(type.getLegend());
            super.init(chart);
         }
      }

      // The superclass is called for both showing and hiding, after the meter-specific setup when
      // showing.
      super.setVisible(b);
   }

   protected void updatePanels()
   {
      m_DataTab.updatePanels(m_Wizard);
      m_MeterTab.updatePanels(m_Wizard);
      m_TitleTab.updatePanels(m_Wizard);
      m_LegendTab.updatePanels(m_Wizard);
      m_ScriptTab.updatePanels(m_Wizard);
   }

   protected String getTypeTitle(IChart chart)
   {
      return Messages.getString("MeterPage.METER"); //$NON-NLS-1$
   }

   protected void buildTabs()
   {
      // Data tab limited to the field, operation and script masks. Leaving it stores its control
      // source on the MeterType.
      m_DataTab = new DataTab(Messages.getString("MeterPage.DATA"), DataTab.FIELD_MASK | DataTab.OPERATION_MASK | DataTab.SCRIPT_MASK, false) //$NON-NLS-1$
         {
            public void exited()
            {
               MeterType type = (MeterType)MeterPage.this.getChart().getChartType();
               type.setControlSource(getControlSource());
            }
         };
      addTab(m_DataTab);

      m_MeterTab = new MeterTab(this);
      addTab(m_MeterTab);

      m_TitleTab = new TitleTab()
         {
            public void exited()
            {
               ChartType type = MeterPage.this.getChart().getChartType();
               type.setTitle(m_TitleTab.getTitle());
            }
         };
      addTab(m_TitleTab);

      m_LegendTab = new LegendTab()
         {
            public void exited()
            {
               ChartType type = MeterPage.this.getChart().getChartType();
               type.setLegend(m_LegendTab.getLegend());
            }
         };
      addTab(m_LegendTab);

      // The superclass tabs are added after the legend tab.
      super.buildTabs();
   }

   protected void applyChanges(IChart chart)
   {
      // Calling exited on the visible tab first lets its pending edits, such as MeterTab's range
      // and intervals, reach the model before the superclass applies changes.
      if (m_Current != null)
         m_Current.exited();
      super.applyChanges(chart);

      MeterType type = (MeterType)chart.getChartType();
      type.setControlSource(m_DataTab.getControlSource());
      type.setTitle(m_TitleTab.getTitle());
      type.setLegend(m_LegendTab.getLegend());
   }

   /**
    * Default control source for a fresh meter: a ControlSource whose type is "Field".
    */
   private ControlSource initData()
   {
      ControlSource src = new ControlSource();
      src.setType("Field"); //$NON-NLS-1$

      return src;
   }

   /**
    * Any chart type that is not a MeterType is replaced with a new one that has the default data
    * source and an initialised MeterUi. An existing MeterType is left untouched.
    */
   protected void ensureChartType(IChart chart)
   {
      if (!(chart.getChartType() instanceof MeterType))
      {
         MeterType type = new MeterType();
         type.setControlSource(initData());

         MeterUi ui = new MeterUi();
         ui.init();
         type.setMeterUi(ui);

         chart.setChartType(type);
      }
   }

   private DataTab m_DataTab;
   private MeterTab m_MeterTab;
   private TitleTab m_TitleTab;
   private LegendTab m_LegendTab;

   public static final String NAME = "Meter"; //$NON-NLS-1$
}
