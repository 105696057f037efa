package com.alvator.wizard.table;

import com.alvator.arch.wizard.TabbedWizardPage;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Table;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.OnePageWizard;
import com.alvator.wizard.tab.ScriptTab;

import java.util.List;

/**
  A wizard page for editing the properties of a Table.
 */
public class TablePage
  extends TabbedWizardPage
  implements OnePageWizard.Page
{
  /**
      Create a new wizard;
      
      @param table   the table
      @param readOnly  true if we should not allow edit
      
      @return the created wizard
   */
   public static IWizard getWizard(Table table, boolean readOnly) {
      // Builds a one-page wizard around a new TablePage; the read-only flag is applied after
      // construction.
      OnePageWizard wizard;
      
      wizard = new OnePageWizard(I18N.ERD.getString("TablePageWizard.title"), 
                                 new TablePage(table));
      wizard.setReadOnly(readOnly);
      return (wizard);
   } //getWizard
   
  /**
      Add the tabs for a table to the list;      
      
      @param table  the table
      @param  tabs  the list of tabs     
   */   
   public static void getTabs(Table table, List<ITabComponent> tabs) {
      TableTab tt;
      
      tt = new TableTab(table);
      tabs.add(tt);
      tabs.add(new ScriptTab(table));
   } //getTabs
   
 /**
     Create this instance.
     @param table the table to edit
  */
   public TablePage(Table table) {
      super("Table Properties", null);
      m_Table = table;
   } //TablePage

  /**
     Set the Wizard pointer for this page.
     @param wizard pointer to wizard
  */
   public void setWizard(IWizard wizard) {
      TableTab table;
      TableSelectFieldTab tsf;
      
      // Tabs are created here rather than in the constructor, in the order table, field selection,
      // script.
      super.setWizard(wizard);
      
      table = new TableTab(m_Table);
      tsf   = new TableSelectFieldTab(m_Table);
      addTab(table);
      addTab(tsf);
      addTab(new ScriptTab(m_Table));
      
      // Localised resources under "TablePage" are injected once all tabs exist.
      I18N.ERD_MAP.injectObject(null, this, "TablePage");
   } //setWizard

 /**
     Always returns true.
  */
   public boolean isPageComplete() {
      return (true);
   } //isPageComplete
   
   private Table m_Table;
} //TablePage
