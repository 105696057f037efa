/*
 * Edits which data source a table reads, which data range it covers and whether it shows when
 * empty. The constructor fills the controls from the table; exited() writes the edited data source
 * name back as the table's cache, and performFinish calls exited() before writing the empty flag
 * and the range, so the table only changes when the tab is left or finished. The cache written
 * here is what TableSelectFieldTab reads on entering to load its column list.
 */
package com.alvator.wizard.table;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Table;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.util.CodeBlock;
import com.alvator.wizard.util.WizardUtil;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;

/**
  Tab for the data source, data range and empty-table settings of a Table.
*/
public class TableTab
  extends TabComponent
{
  /**
      Create this instance.
      @param  table  the table to edit
   */
   public TableTab(Table table) {
      m_Table  = table;
       m_Layout = new ArchLayout();
      
      setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      setLayout(m_Layout);      
      
      // The combo lists the report's data source names but is editable, so a typed name not in the
      // list is accepted too; the ADD.dots button hands the report and combo to WizardUtil.addDS
      // through addDataSource.
      add(m_DataSources = 
            SwingFactory.newComboBox("ds", getDataSources()));
      m_DataSources.setEditable(true);
      add(SwingFactory.newLabel("DS.label"));
      add(SwingFactory.newButton("ADD.dots",
                                  new CodeBlock(this, "addDataSource")));
      add(m_ShowIfEmpty = SwingFactory.newCheckBox("empty"));
      add(m_OverAll = SwingFactory.newRadioButton("DSGROUP.over-all"));
      add(m_OverGroup = SwingFactory.newRadioButton("DSGROUP.over-group"));
      add(m_OverRecord = SwingFactory.newRadioButton("DSGROUP.over-record"));
      // Grouping the radios lets only one data range be selected at a time.
      ButtonGroup bg = new ButtonGroup();
      bg.add(m_OverAll);
      bg.add(m_OverGroup);
      bg.add(m_OverRecord);
      
      m_Layout.stickLeft("DS.label");
      m_Layout.vCenter("DS.label", "ds");
      m_Layout.stickTop("ds");
      m_Layout.putRight("ds", "DS.label", 10);

      m_Layout.stickTop("ADD.dots");      
      m_Layout.stickRight("ADD.dots");
      m_Layout.setHeight("ADD.dots", "ds");
      m_Layout.putLeft("ds", "ADD.dots");
      
      m_Layout.alignBelow("DSGROUP.over-all", "ds");
      m_Layout.putRight("DSGROUP.over-group", "DSGROUP.over-all", 10);
      m_Layout.vCenter("DSGROUP.over-group", "DSGROUP.over-all");
      m_Layout.putRight("DSGROUP.over-record", "DSGROUP.over-group", 10);
      m_Layout.vCenter("DSGROUP.over-record", "DSGROUP.over-group");
      m_Layout.alignBelow("empty", "DSGROUP.over-all", 10);

      m_DataSources.setSelectedItem(m_Table.getCache());
      m_ShowIfEmpty.setSelected(m_Table.isShowEmptyTable());
      // Any range other than Group or Record, including null, selects over-all, which
      // performFinish writes back as All.
      String range = m_Table.getDataRange();
      if ("Group".equals(range)) {
         m_OverGroup.setSelected(true);
      } else if ("Record".equals(range)) {
         m_OverRecord.setSelected(true);
      } else {
         m_OverAll.setSelected(true);
      }
      I18N.ERD_MAP.injectComponents("TableTab.", this);      
   } //TableTab()
   
   public void setEnabled(boolean enabled) {
      super.setEnabled(enabled);
      SwingUtil.setEnabled(this, enabled);
   } //setEnabled

  /**
     Returns the name of this tab.
     @return a String
  */
   public String getName() {
      return (I18N.ERD.getString("TableTab.name"));
   }   

  /**
     Returns the message for this page.
     @return a String
  */
   public String getMessage() {
      return (I18N.ERD.getString("TableTab.message"));
   } //getMessage
   
   /**
    * The empty flag is written only when it differs from the table's; one radio is always
    * selected, so the final else stands for Record.
    */
   public void performFinish() {
      exited();
      if (m_ShowIfEmpty.isSelected() != m_Table.isShowEmptyTable()) {
         m_Table.setShowEmptyTable(m_ShowIfEmpty.isSelected());
      }
      if (m_OverAll.isSelected()) {
         m_Table.setDataRange("All");
      } else if (m_OverGroup.isSelected()) {
         m_Table.setDataRange("Group");
      } else {
         m_Table.setDataRange("Record");
      }
   } //performFinish()
   
   
   /**
    * Reads the combo's editor rather than the selected item, so text typed but not yet committed
    * is used; the cache is set only when it differs from the current one.
    */
   public void exited() {
      String cache;
      
      cache = (String) m_DataSources.getEditor().getItem();
      if (!cache.equals(m_Table.getCache())) {
         m_Table.setCache(cache);
      }
   } //exited()
      
   /**
    * Names offered in the combo, taken from the report that owns the table.
    */
   private String[] getDataSources() {
      RawReport report;
      
      report  = (RawReport) m_Table.getResourceProvider();      
      return (WizardUtil.getDataSourceNames(report));
   } //getDataSources()

      
   public void addDataSource() {
      RawReport report;
      
      report  = (RawReport) m_Table.getResourceProvider();      
      WizardUtil.addDS(report, m_DataSources);
   }
      
   private Table m_Table;
   private ArchLayout m_Layout;
   private JComboBox m_DataSources;
   private JCheckBox m_ShowIfEmpty;
   private JRadioButton m_OverAll;
   private JRadioButton m_OverGroup;
   private JRadioButton m_OverRecord;
} // TableTab
