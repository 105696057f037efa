/*
 * Edits only the plot background colour of a category chart on a wizard tab. init reads the colour
 * from the CategoryUi of the chart's type, which must be a CategoryType, and keeps that CategoryUi
 * so exited can write the chosen colour back. updatePanels disables the picker in read-only
 * wizards.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.chart2.model.CategoryType;
import com.alvator.chart2.model.CategoryUi;
import com.alvator.chart2.model.IChart;
import com.alvator.ui.TabComponent;
import com.alvator.ui.wizard.IWizard;

import javax.swing.BorderFactory;

class WaterfallTab extends TabComponent
   {
   public WaterfallTab()
      {
      setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
      setLayout(m_Layout);

      m_Background = new ColorPanel(Messages.getString("PolarTab.PLOT_BACKGROUND"));
      m_Background.build(this,"bg");

      // "bg-button" and "bg-name" begin with the "bg" prefix given to build above; the button is
      // placed 10 pixels to the right of the label.
      m_Layout.stickTop("bg-button");

      m_Layout.putRight("bg-button","bg-name",10);
      }

   public String getName()
      {
      return Messages.getString("WaterfallTab.WATERFALL");
      }

   public String getMessage()
      {
      return Messages.getString("WaterfallTab.MESSAGE");
      }

   public void init(IChart chart)
      {
      m_CategoryUi = ((CategoryType)(chart.getChartType())).getCategoryUi();
      m_Background.setColor(m_CategoryUi.getPlotBackground());
      }

   public void exited()
      {
      // init must have run first, since m_CategoryUi is set only there.
      m_CategoryUi.setPlotBackground(m_Background.getColor());
      }

   public void performFinish()
      {
      }

   public void updatePanels(IWizard wiz)
      {
      boolean enabled = !wiz.isReadOnly();

      m_Background.setEnabled(enabled);
      }

   private ArchLayout m_Layout = new ArchLayout();

   private ColorPanel m_Background;

   private CategoryUi m_CategoryUi;
   }
