/*
 * Drives the wizard page for data-grid charts. When shown, it makes sure the chart holds a
 * DataGridType, adds a values tab and a group tab, and passes them the wizard's data source and
 * the chart. The values tab edits the chart's value source list through ValueFieldsUpdate.
 * ValueFieldsUpdate works on the key/value source captured in ensureDataGrid, so that method runs
 * before the tabs are initialized. doFinish commits each tab that has been created.
 */
package com.alvator.perspective.wizard.content.swf.chart;

import com.alvator.chart2.model.ChartType;
import com.alvator.chart2.model.ControlSourceList;
import com.alvator.chart2.model.DataGridType;
import com.alvator.chart2.model.DataGridUi;
import com.alvator.data2.IDataSource;
import com.alvator.perspective.model.IKeyValueSource;
import com.alvator.perspective.view.swf.chart.SWFChartUtil;
import com.alvator.perspective.wizard.content.swf.chart.tab.DataTab;
import com.alvator.perspective.wizard.content.swf.chart.tab.FieldUpdates;
import com.alvator.perspective.wizard.content.swf.chart.tab.GroupTab;
import com.alvator.perspective.wizard.content.swf.chart.tab.ResultSchemaPanel;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.wizard.IFinishPage;

public class SWFDataGridPage extends SWFChartBasePage implements IFinishPage {
  public static final String NAME = "Data-Category";

  /**
   * key and value sources of the chart
   */
  private IKeyValueSource m_KeyValueSource;

  /**
   * groups and values for the grid
   */
  private GroupTab m_GroupTab;
  private DataTab m_ValueFields;

  public SWFDataGridPage() {
    super(NAME, null);
  }

  /**
   * Toggle visible
   * @param b visibility state
   */
  public void setVisible(boolean b) {
    if (b) {
      ensureDataGrid();
      buildTabs();

      IDataSource src = m_ContentWizard.getDataSource();
      // Reference comparison: both tabs get a new data source only when the wizard's source object
      // has changed, so showing the page again with the same source keeps their state.
      if (m_DataSource != src) {
        m_DataSource = src;
        m_ValueFields.setDataSource(src);
        m_GroupTab.setDataSource(src);
      }

      m_ValueFields.init(new ValueFieldsUpdate());
      m_GroupTab.init(m_Chart, null);
    }
  }

  /**
   * Ensure data-grid exist
   */
  public void ensureDataGrid() {
    ChartType ct = m_Chart.getChartType();

    // An existing DataGridType is reused; any other or missing type is replaced by a fresh one
    // with empty key and value sources and a new grid UI, discarding the previous chart type.
    if ((ct == null) || !(ct instanceof DataGridType)) {
      DataGridType dgt = new DataGridType();
      dgt.setKeySource(new ControlSource());
      dgt.setValueSource(new ControlSourceList());

      DataGridUi dgu = new DataGridUi();
      dgt.setDataGridUi(dgu);
      m_Chart.setChartType(dgt);
    }

    m_KeyValueSource = SWFChartUtil.getSource(m_Chart);
  }

  /**
   * Build tabs
   */
  public void buildTabs() {
    // Created on the first showing and reused afterwards, so selections made earlier remain in the
    // tab.
    if (m_ValueFields == null) {
      m_ValueFields = new DataTab("Values",
                                  DataTab.TYPE_ALL,
                                  ResultSchemaPanel.SELECT_MULTIPLE,
                                  true);
    }
    addTab(m_ValueFields);

    if (m_GroupTab == null) {
      m_GroupTab = new GroupTab();
    }
    addTab(m_GroupTab);
    // Applied on every build, after the tab has been added.
    m_GroupTab.setHideGrouping(true);    
  }
  
  /**
   * Is the page complete
   * 
   * @return true if completed
   */
  public boolean isPageComplete() {
    return true;
  }

  public void doFinish() {
    // Each tab is null until the page has been shown once, so finishing without visiting the page
    // commits nothing.
    if (m_ValueFields != null) {
      m_ValueFields.performFinish();
    }
    if (m_GroupTab != null) {
      m_GroupTab.performFinish();
    }
  }
  
  
  class ValueFieldsUpdate implements FieldUpdates {
    /** @see FieldUpdates#getFields() */
    public String[] getFields() {
      assert (m_KeyValueSource != null);
      ControlSourceList s = m_KeyValueSource.getValueSource();
      assert (s != null);
      // One name per value source in list order; an empty list yields an empty array.
      String[] values = new String[s.getControlSourceCount()];
      for (int i = 0; i < values.length; i++) {
        values[i] = s.getControlSource(i).getField();
      }
      return values;
    }

    /** @see FieldUpdates#setFields(String[]) */
    public void setFields(String[] values) {
      // Rebuilds the value list from the given names in order; an empty array clears it.
      ControlSourceList listOfSource = m_KeyValueSource.getValueSource();
      listOfSource.removeAllControlSources();
      if (values.length > 0) {
        for (int i = 0; i < values.length; i++) {
          ControlSource source = new ControlSource();
          source.setField(values[i]);
          listOfSource.addControlSource(source);
        }
      }
    }
  }
}
