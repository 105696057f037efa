/*
 * Base wizard page for 3D category charts, holding X, Y and Z data tabs, title, legend and script
 * tabs, and an optional 3D preview tab. Showing the page makes sure the chart has an
 * ICategory3dType, refreshes enabled states and fills the tabs from the chart once. Leaving a tab
 * writes its value back into that type. applyChanges copies every tab plus the preview's camera
 * angle into it. Subclasses add their own tabs through buildCategoryTabs.
 */
package com.alvator.chart2.ui;

import com.alvator.chart2.model.Category3dType;
import com.alvator.chart2.model.Category3dUi;
import com.alvator.chart2.model.ChartType;
import com.alvator.chart2.model.ICategory3dType;
import com.alvator.chart2.model.IChart;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.util.Angle3d;
import com.alvator.util.ClassUtil;

public abstract class ThreeDCategoryPage extends TypeSpecificPage implements IFinishPage {
  protected DataTab m_XTab;
  protected DataTab m_YTab;
  protected DataTab m_ZTab;
  protected TitleTab m_TitleTab;
  protected LegendTab m_LegendTab;

  public ThreeDCategoryPage(String name) {
    super(name);    
  }

  public void setVisible(boolean b) {
    if(b) {
      IChart chart = getChart();
      // The chart type must be replaced before init, which casts it to ICategory3dType.
      ensureChartType(chart);
      updatePanels();
      // m_Initialized comes from the base page, so the tabs are filled from the chart only once
      // and later showings keep the user's edits.
      if(! m_Initialized) {
        init(chart);
      }
    }
    super.setVisible(b);
  }

  protected void buildTabs() {
    // Build the tabs
    m_XTab = new DataTab(Messages.getString("3DCategoryPage.X"), DataTab.FIELD_MASK | DataTab.OPERATION_MASK | DataTab.SCRIPT_MASK, false) {
      public void exited() {
        // Each data tab writes its source into the chart type when left, so switching tabs keeps
        // edits without a full apply.
        ICategory3dType type = (ICategory3dType)ThreeDCategoryPage.this.getChart().getChartType();
        type.setXSource(getControlSource());
      }
    };
    addTab(m_XTab);

    m_YTab = new DataTab(Messages.getString("3DCategoryPage.Y"), DataTab.FIELD_MASK | DataTab.OPERATION_MASK | DataTab.SCRIPT_MASK, false) {
      public void exited() {
        ICategory3dType type = (ICategory3dType)ThreeDCategoryPage.this.getChart().getChartType();
        type.setYSource(getControlSource());
      }
    };
    m_YTab.setShowNumeric(true);
    addTab(m_YTab);
   
    m_ZTab = new DataTab(Messages.getString("3DCategoryPage.Z"), DataTab.FIELD_MASK | DataTab.OPERATION_MASK | DataTab.SCRIPT_MASK, false) {
      public void exited() {
        ICategory3dType type = (ICategory3dType)ThreeDCategoryPage.this.getChart().getChartType();
        type.setZSource(getControlSource());
      }
    };
    addTab(m_ZTab);

    // Subclass tabs are added here, so they appear after the Z tab and before the title tab.
    buildCategoryTabs();

    m_TitleTab = new TitleTab() {
      public void exited() {
        ChartType type = ThreeDCategoryPage.this.getChart().getChartType();
        type.setTitle(m_TitleTab.getTitle());
      }
    };
    addTab(m_TitleTab);

    m_LegendTab = new LegendTab() {
      public void exited() {
        ChartType type = ThreeDCategoryPage.this.getChart().getChartType();
        type.setLegend(m_LegendTab.getLegend());
      }
    };
    addTab(m_LegendTab);

    m_ScriptTab = new ScriptTab(this);
    addTab(m_ScriptTab);

    // Created by class name; null when the class cannot be instantiated
    m_PreviewTab = (IPreviewTab)ClassUtil.newInstance("com.alvator.chart2.ui.Preview3dTab");
    if(m_PreviewTab != null) {
      m_PreviewTab.setWizard(m_Wizard);
      addTab(m_PreviewTab);
    }
  }

  abstract protected void buildCategoryTabs();

  protected void updatePanels() {
    m_XTab.updatePanels(m_Wizard);
    m_YTab.updatePanels(m_Wizard);
    m_ZTab.updatePanels(m_Wizard);
    m_TitleTab.updatePanels(m_Wizard);
    m_LegendTab.updatePanels(m_Wizard);
    m_ScriptTab.updatePanels(m_Wizard);
  }

  /**
   * Needs buildTabs to have run, since it fills the tabs that buildTabs created.
   */
  protected void init(IChart chart) {
    ICategory3dType type = (ICategory3dType)chart.getChartType();

    m_XTab.setControlSource(type.getXSource());
    m_YTab.setControlSource(type.getYSource());
    m_ZTab.setControlSource(type.getZSource());
    m_TitleTab.setTitle(type.getTitle());
    m_LegendTab.setLegend(type.getLegend());

    Category3dUi ui = type.getCategory3dUi();
    // The saved camera angle is set here, after buildTabs called Preview3dTab.setWizard, which
    // would otherwise leave the plot default in place.
    Angle3d angle = new Angle3d(ui.getCameraX(), ui.getCameraY(), ui.getCameraZ());
    if(m_PreviewTab != null) {
      m_PreviewTab.setCameraAngle(angle);
    }

    super.init(chart);
  }

  protected void applyChanges(IChart chart) {
    // The open tab is exited first, so its pending edits reach the chart type before the values
    // are copied.
    if(m_Current != null) {
      m_Current.exited();
    }

    super.applyChanges(chart);

    ICategory3dType type = (ICategory3dType)chart.getChartType();
    type.setXSource(m_XTab.getControlSource());
    type.setYSource(m_YTab.getControlSource());
    type.setZSource(m_ZTab.getControlSource());
    type.setTitle(m_TitleTab.getTitle());
    type.setLegend(m_LegendTab.getLegend());

    // Without a preview tab, the stored camera angle is left as it is.
    if(m_PreviewTab != null) {
      Angle3d angle = m_PreviewTab.getCameraAngle();
      Category3dUi ui = type.getCategory3dUi();
      ui.setCameraX(angle.x);
      ui.setCameraY(angle.y);
      ui.setCameraZ(angle.z);
    }
  }

  protected void ensureChartType(IChart chart) {
    // Any other chart type is replaced by a new Category3dType with empty X, Y and Z sources and
    // an initialised UI that holds the camera angle; an existing 3D type is kept.
    if(!(chart.getChartType() instanceof ICategory3dType)) {
      Category3dType type = new Category3dType();
      type.setXSource(new ControlSource());
      type.setYSource(new ControlSource());
      type.setZSource(new ControlSource());
      
      Category3dUi ui = new Category3dUi();
      ui.init();
      type.setCategory3dUi(ui);

      chart.setChartType(type);
    }
  }
}
