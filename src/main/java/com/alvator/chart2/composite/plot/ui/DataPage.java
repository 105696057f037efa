/*
 * Final wizard page, holding two tabs: one edits the sub plot's key source and the other its list
 * of value sources. On first display both tabs are bound to the sources of the chart type chosen
 * on ChooseSubPlotPage. Date and numeric options are shown only for XY categories. On finish the
 * key tab's exited hook writes its control source back to that page's current chart type.
 */
package com.alvator.chart2.composite.plot.ui;

import com.alvator.arch.wizard.TabbedWizardPage;
import com.alvator.chart2.model.ICategoryType;
import com.alvator.chart2.model.SubPlot;
import com.alvator.chart2.ui.DataListTab;
import com.alvator.chart2.ui.DataTab;
import com.alvator.chart2.ui.Messages;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizard;

public class DataPage extends TabbedWizardPage implements IFinishPage {
  public static final String NAME = "Data";
  private SubPlotWizard m_SubPlotWizard;
  private DataTab m_DataTab;
  private DataListTab m_ValuesTab;
  private boolean m_Initialized;

  public DataPage() {
    // A null next page makes this the last page in the flow.
    super("Data", null);
    setTitle(Messages.getString("DataPage.TITLE"));
    setMessage(Messages.getString("DataPage.MESSAGE"));
  }

  @Override
  public void setWizard(IWizard wizard) {
    super.setWizard(wizard);
    m_SubPlotWizard = ((SubPlotWizard) m_Wizard);
    // The tabs are built here rather than in the constructor because DataListTab needs m_Wizard,
    // which is set only by super.setWizard.
    buildTabs();
  }

  protected void updatePanels()
  {
    m_DataTab.updatePanels(m_Wizard);

    m_ValuesTab.updatePanels(m_Wizard);
  }

  public void setVisible(boolean visible)
  {
    super.setVisible(visible);
    if (visible)
    {
      SubPlot sp = m_SubPlotWizard.getSubPlot();
      // "XY-Category" turns the date and numeric options on, while "Column-Category" turns them
      // off.
      boolean isXY = sp.getCategory().startsWith("XY");
      m_DataTab.setShowDate(isXY);
      m_DataTab.setShowNumeric(isXY);
      updatePanels();
      // Binding happens only once and reads the chart type that ChooseSubPlotPage, the page before
      // this one, has already given the sub plot.
      if (!m_Initialized) {
        init((ICategoryType)sp.getChartType());
        m_Initialized = true;
      }
    }
  }

  protected void init(ICategoryType chartType)
  {
    m_DataTab.setControlSource(chartType.getKeySource());

    m_ValuesTab.setControlSourceList(chartType.getValueSource());
  }

  protected void buildTabs()
  {
    m_DataTab = new DataTab(Messages.getString("CategoryPage.KEY"), DataTab.FIELD_MASK | DataTab.SCRIPT_MASK, false)
    {
      // Looks up the chooser page by its literal name, which equals ChooseSubPlotPage.NAME, and
      // stores the key source on whichever chart type that page holds at that moment.
      public void exited() {
        ChooseSubPlotPage page = (ChooseSubPlotPage)DataPage.this.getWizard().getPage("ChooseSubChartPage");

        ICategoryType type = page.getChartType();

        type.setKeySource(getControlSource());
      }
    };
    addTab(m_DataTab);

    m_ValuesTab = new DataListTab(m_Wizard, Messages.getString("CategoryPage.VALUES"), getValuesTypes());
    addTab(m_ValuesTab);
  }

  public void doFinish()
  {
    // Only the key tab has a write-back step here; the values tab was handed the chart type's
    // value source list in init.
    m_DataTab.exited();
  }

  protected int getValuesTypes() {
    return DataTab.FIELD_MASK | DataTab.OPERATION_MASK | DataTab.SCRIPT_MASK | DataTab.SCRIPT_SHOWS_OPERATION;
  }

  public boolean isPageComplete() {
    return true;
  }
}
