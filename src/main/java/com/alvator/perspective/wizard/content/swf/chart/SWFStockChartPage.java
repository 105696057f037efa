/*
 * Drives the wizard page for stock charts. When shown, it makes sure the chart holds a
 * HighLowType, caches that type's six control sources, builds a field tab and a settings tab, and
 * initializes them. StockValueFieldsUpdate maps the field tab's slots to the cached sources by
 * position, so ensureStock must run before the field tab is initialized. doFinish commits both
 * tabs, but only after the page has been shown at least once.
 */
package com.alvator.perspective.wizard.content.swf.chart;

import com.alvator.chart2.model.ChartType;
import com.alvator.chart2.model.HighLowType;
import com.alvator.chart2.model.HighLowUi;
import com.alvator.data2.IDataSource;
import com.alvator.perspective.I18N;
import com.alvator.perspective.wizard.content.swf.chart.tab.DataXYTab;
import com.alvator.perspective.wizard.content.swf.chart.tab.FieldUpdates;
import com.alvator.perspective.wizard.content.swf.chart.tab.XYTab;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.wizard.IWizard;

public class SWFStockChartPage extends SWFChartBasePage {
  /**
   * Five slot labels in order timestamp, high, low, open, close, given to the field tab.
   */
  public static final String[] HLOC = {
    I18N.SWF_CHART.getString("TimeStamp"), 
    I18N.SWF_CHART.getString("High"),
    I18N.SWF_CHART.getString("Low"), 
    I18N.SWF_CHART.getString("Open"), 
    I18N.SWF_CHART.getString("Close") };

  public static final String NAME = "Stock";
  
  /**
   * Set once the tabs have been created and initialized; doFinish depends on it because the tabs
   * are null before the first showing.
   */
  private boolean m_Initialized;
  
  private HighLowType m_HLOCType;
  /**
   * Direct references to the sources held by m_HLOCType, so setting a field on them edits the
   * chart model in place; they are refreshed on each ensureStock call.
   */
  private ControlSource m_TimeSeriesSource;
  private ControlSource m_HighSource;
  private ControlSource m_LowSource;
  private ControlSource m_OpenSource;
  private ControlSource m_CloseSource;
  private ControlSource m_XSource;
  
  private DataXYTab m_HLOCField;
  private XYTab m_HLOCTab;

  /**
   * Constructor
   */
  public SWFStockChartPage() {
    super(NAME, null);
  }
  
  /**
   * Set the host wizard
   * 
   * @param wizard the wizard
   */
  public void setWizard(IWizard wizard) {
    super.setWizard(wizard);
  }

  /**
   * Set page visible
   * 
   * @param bVisible visibility state
   */
  public void setVisible(boolean bVisible) {
    if (bVisible) {
      ensureStock();
      buildTabs();
      
      IDataSource src = m_ContentWizard.getDataSource();
      
      // Reference comparison: the schema reaches the field tab only when the wizard's data source
      // object has changed since the last showing.
      if (m_DataSource != src) {
        m_DataSource = src;                                    
        m_HLOCField.setReferenceSchema(src.getSchema());
      }
      
      m_HLOCField.init(new StockValueFieldsUpdate());
      m_HLOCTab.init(m_Chart);
      
      m_Initialized = true;
    }
  }
 
  /**
   * Build tabs
   */
  private void buildTabs() {
    // The tab list is cleared and re-added on each showing, reusing the same tab objects.
    removeAllTab();

    if (m_HLOCField == null) {
      m_HLOCField = new DataXYTab("HLOC", HLOC, true, true);
    }
    addTab(m_HLOCField);

    if (m_HLOCTab == null) {
      m_HLOCTab = new XYTab("Stocks");
    }
    addTab(m_HLOCTab);
  }

  /**
   * Ensure stock chart
   */
  protected void ensureStock() {
    ChartType ic = m_Chart.getChartType(); 
      
    // An existing HighLowType is kept with its sources; otherwise a new one with six empty sources
    // and an initialized UI replaces the chart's type.
    if ((ic != null) && (ic instanceof HighLowType)) {
      m_HLOCType = (HighLowType) ic;
    } else {
      m_HLOCType = new HighLowType();
      m_Chart.setChartType(m_HLOCType);
      
      m_HLOCType.setDateSource(new ControlSource());
      m_HLOCType.setHighSource(new ControlSource());
      m_HLOCType.setLowSource(new ControlSource());
      m_HLOCType.setOpenSource(new ControlSource());
      m_HLOCType.setCloseSource(new ControlSource());
      m_HLOCType.setVolumeSource(new ControlSource());
      
      HighLowUi ui = new HighLowUi();
      ui.init();
      m_HLOCType.setHighLowUi(ui);
    }
    
    m_TimeSeriesSource = m_HLOCType.getDateSource();
    m_HighSource = m_HLOCType.getHighSource();
    m_LowSource = m_HLOCType.getLowSource();
    m_OpenSource = m_HLOCType.getOpenSource();
    m_CloseSource = m_HLOCType.getCloseSource();
    // The volume source is the one StockValueFieldsUpdate handles as slot 5.
    m_XSource = m_HLOCType.getVolumeSource();
  }
  
  public boolean isPageComplete() {    
    return true;
  }

  public void doFinish() {
    if (m_Initialized) {      
      m_HLOCField.performFinish();
      m_HLOCTab.performFinish();
    }
  }
  
  final class StockValueFieldsUpdate implements FieldUpdates {
    public String[] getFields() {
      // Position fixes the meaning: 0 date, 1 high, 2 low, 3 open, 4 close, 5 volume.
      String[] fields = new String[6];
      fields[0] = m_TimeSeriesSource.getField();
      fields[1] = m_HighSource.getField();
      fields[2] = m_LowSource.getField();
      fields[3] = m_OpenSource.getField();
      fields[4] = m_CloseSource.getField();
      fields[5] = m_XSource.getField();
      return fields;
    }

    public void setFields(String[] values) {      
      // Reads indexes 0 to 5 without checks, in the same slot order as getFields, so an array
      // shorter than six throws ArrayIndexOutOfBoundsException.
      m_TimeSeriesSource.setField(values[0]);
      
      m_HighSource.setField(values[1]);
      m_LowSource.setField(values[2]);        
      m_OpenSource.setField(values[3]);        
      m_CloseSource.setField(values[4]);
      m_XSource.setField(values[5]);
    }
  }
}
