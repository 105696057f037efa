/*
 * Drives the wizard page for XY charts. Each time the page is shown, it makes sure the chart holds
 * an XYType. It then builds a field tab plus one settings tab chosen by the chart's type string,
 * and gives the tabs the current data source and chart. The field tab reads and writes the value
 * field names through ValueFieldsUpdate, which edits the value source list fetched in ensureXY, so
 * ensureXY must run before that tab is initialized. doFinish asks the field tab and the settings
 * tab matching the current type to commit their edits.
 */
package com.alvator.perspective.wizard.content.swf.chart;

import com.alvator.chart2.model.ChartType;
import com.alvator.chart2.model.ControlSourceList;
import com.alvator.chart2.model.XYFlexUi;
import com.alvator.chart2.model.XYType;
import com.alvator.data2.IDataSource;
import com.alvator.perspective.I18N;
import com.alvator.perspective.model.IKeyValueSource;
import com.alvator.perspective.view.swf.chart.SWFChartUtil;
import com.alvator.perspective.wizard.content.swf.chart.tab.DataXYTab;
import com.alvator.perspective.wizard.content.swf.chart.tab.FieldUpdates;
import com.alvator.perspective.wizard.content.swf.chart.tab.LineXYTab;
import com.alvator.perspective.wizard.content.swf.chart.tab.XYTab;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.util.StringUtil;

public class SWFChartXYPage extends SWFChartBasePage implements IFinishPage {
  public static final String NAME = "Chart-XY";

  /**
   * Two axis labels, X then Y, handed to the field tab as the names of its slots.
   */
  public static final String[] XY = { 
    I18N.SWF_CHART.getString("X"), I18N.SWF_CHART.getString("Y") };

  /**
   * Key and value sources of the current chart, refreshed on every ensureXY call; both inner
   * update classes read and write the chart through it.
   */
  private IKeyValueSource m_KeyValueSource;
  
  private DataXYTab m_XYField;
  
  private XYTab m_XYTab;
  
  private LineXYTab m_LineXYTab;
  
  public SWFChartXYPage() {
    super(NAME, null);
  }

  /**
   * Execute when page becomes visible
   * 
   * param b page state
   */
  public void setVisible(boolean b) {
    if (b) {      
      buildTabs();
      ensureXY();
      
      IDataSource src = m_ContentWizard.getDataSource();
      
      // Reference comparison: the schema is pushed to the field tab only when the wizard's data
      // source object differs from the one seen at the last showing.
      if (m_DataSource != src) {
        m_DataSource = src;  
        m_XYField.setReferenceSchema(src.getSchema());
      }
      
      m_XYField.init(new ValueFieldsUpdate());
      
      String chartType = m_Chart.getType();
      
      // Tab fields outlive type changes, so a tab built for an earlier type may still be non-null;
      // the type check ensures only the tab matching the current type is initialized.
      if ((m_XYTab != null) && (chartType.equals("XY-Scattered"))) {
        m_XYTab.init(m_Chart);
      } else if ((m_LineXYTab != null) && (chartType.equals("XY-LineShape"))) {
        m_LineXYTab.init(m_Chart);
      }
    }
  }
  
  public void buildTabs() {
    // The tab list is rebuilt on each call, while the tab objects are created once and reused, so
    // their state survives later showings.
    removeAllTab();

    if (m_XYField == null) {
      m_XYField = new DataXYTab("ValueXY", XY, false);
    }

    addTab(m_XYField);
    
    String chartType = m_Chart.getType();
    
    // Only the two XY type strings get a second tab; any other type leaves the page with the field
    // tab alone.
    if (chartType.equals("XY-Scattered")) {
      
      if (m_XYTab == null) {
        m_XYTab = new XYTab();
      }
      
      addTab(m_XYTab);
      
    } else if (chartType.equals("XY-LineShape")) {
      
      if (m_LineXYTab == null) {
        m_LineXYTab = new LineXYTab();
      }
      
      addTab(m_LineXYTab);
    }
  }
  
  private void ensureXY() {
    ChartType ct = m_Chart.getChartType();

    // An existing XYType is kept as is; anything else, including no type, is replaced by a fresh
    // XYType with empty key and value sources and an initialized UI, discarding the old chart
    // type.
    if ((ct == null) || !(ct instanceof XYType)) {
      XYType type = new XYType();
      type.setKeySource(new ControlSource());
      type.setValueSource(new ControlSourceList());

      XYFlexUi xyui = new XYFlexUi();
      xyui.init();
      type.setXYUi(xyui);

      m_Chart.setChartType(type);
    }

    m_KeyValueSource = SWFChartUtil.getSource(m_Chart);
    ensureGroup();
  }
  
  public void doFinish() {    
    // Null when the page was never shown, because the tabs are only created in buildTabs.
    if (m_XYField != null) {
      m_XYField.performFinish();
    }
    
    String chartType = m_Chart.getType();
    
    if ((m_XYTab != null) && (chartType.equals("XY-Scattered"))) {
      m_XYTab.performFinish();
    } else if ((m_LineXYTab != null) && (chartType.equals("XY-LineShape"))) {
      m_LineXYTab.performFinish();
    }
  }
  
  public boolean isPageComplete() {    
    return true;
  }
  
  class ValueFieldsUpdate implements FieldUpdates {
    /** @see FieldUpdates#getFields() */
    public String[] getFields() {
      assert (m_KeyValueSource != null);
      // Returns one field name per value source in list order; an empty list gives an empty array.
      ControlSourceList s = m_KeyValueSource.getValueSource();
      assert (s != null);
      String[] values = new String[s.getControlSourceCount()];
      for (int i = 0; i < values.length; i++) {
        values[i] = s.getControlSource(i).getField();
      }
      return values;
    }

    /** @see FieldUpdates#setFields(String[]) */
    public void setFields(String[] values) {
      // Replaces the whole list: old sources are dropped and one new source is added per name in
      // order, so an empty array leaves the list empty.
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
  
  //
  // only allow one field for key value select
  //
  class KeyFieldUpdate implements FieldUpdates {
    /** @see FieldUpdates#getFields() */
    public String[] getFields() {
      assert (m_KeyValueSource != null);
      // Exposes at most one name: the key source's field as a one-element array, or the shared
      // empty array when the source is missing or its field is empty.
      ControlSource s = m_KeyValueSource.getKeySource();
      if ((s != null) && !StringUtil.isEmpty(s.getField())) {
        String name = s.getField();
        return new String[] { name };
      }
      return StringUtil.EMPTY_ARRAY;
    }

    /** @see FieldUpdates#setFields(String[]) */
    public void setFields(String[] values) {
      // An empty array leaves the key untouched; otherwise only the first name is used, creating a
      // key source first if the chart has none.
      if (values.length > 0) {
        ControlSource source = m_KeyValueSource.getKeySource();
        if (source == null) {
          source = new ControlSource();
        }
        m_KeyValueSource.setKeySource(source);
        source.setField(values[0]);
      }
    }
  }
}
