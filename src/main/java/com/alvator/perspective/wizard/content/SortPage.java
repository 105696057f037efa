/*
 * Wizard page that lists the content's group definitions as SortNodes in an ordered, editable
 * table. setWizard copies each definition into m_Items and builds the table over SortModel, whose
 * rows read m_Items directly. Table commands arrive in actionPerformed and go to SortModel's add,
 * remove, edit, moveUp and moveDown. Those methods change m_Items, fire the matching table events
 * and move the selection. performFinish replaces every group definition on the content with ones
 * built from m_Items in row order.
 */
package com.alvator.perspective.wizard.content;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.data2.DataSchema;
import com.alvator.data2.IDataSource;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.SortNode;
import com.alvator.perspective.model.Content;
import com.alvator.perspective.model.GridContent;
import com.alvator.perspective.model.GroupDefinition;
import com.alvator.ui.OrderedEditableTable;
import com.alvator.ui.table.ElxTableModel;
import com.alvator.ui.wizard.IWizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;

class SortPage extends RelativeLayoutWizardPage implements ActionListener {
   public SortPage() { 
      super(PAGE_NAME, "Extract");    
      I18N.ENSEMBLE_MAP.injectObject(null, this, "SortPage");
   }
   
   public void performFinish() {
      // Closes any open cell editor before m_Items is read.
      m_Table.disposeEditor();

      Content c = ((ContentWizard) m_Wizard).getContent();
      // Clearing first leaves the content with exactly one definition per row, in row order,
      // instead of appending to the old ones.
      c.removeAllGroupDefinitions();
      Iterator<SortNode> it = m_Items.iterator();
      while (it.hasNext()) {
         SortNode node = it.next();
         c.addGroupDefinition(new GroupDefinition(node.getGroupDefinition()));
      }
   }

   public boolean canFlipToNextPage() { return true; } 

   /** Grid content is complete only when its grid config page can finish. */
   public boolean isPageComplete() {
      ContentWizard wiz = (ContentWizard) m_Wizard;
      Content c = wiz.getContent();
      if (c instanceof GridContent) {
         // If no GridConfig page is registered, this falls through and the page counts as
         // complete.
         GridConfigPage page = (GridConfigPage) m_Wizard.getPage("GridConfig");
         if (page != null) return page.canFinish();
      }
      return true;
   }
	
   /**
    * Command strings that match no branch are ignored.
    */
   public void actionPerformed(ActionEvent ev) {
      String cmd = ev.getActionCommand();
      if ("plus".equals(cmd)) {
         m_Model.add();
      }
      else if ("minus".equals(cmd)) {
         m_Model.remove();
      }
      else if ("edit".equals(cmd)) {
         m_Model.edit();
      }
      else if ("up".equals(cmd)) {
         m_Model.moveUp();
      }
      else if ("down".equals(cmd)) {
         m_Model.moveDown();
      }
   }
	
   /**
    * m_Model and m_Table are created only here, so this must run before actionPerformed or
    * performFinish.
    */
   public void setWizard(IWizard wizard) {  
      super.setWizard(wizard);
      Content c = ((ContentWizard) wizard).getContent();

      int count = c.getGroupDefinitionCount();
      for (int i = 0; i < count; i++) {
         m_Items.add(new SortNode(c.getGroupDefinition(i).toGroupDefinition()));
      }

      m_Model = new SortModel();
      m_Table = new OrderedEditableTable(m_Model, true, false);
      m_Table.addActionListener(this);
      m_Table.setSingleSelectionMode();
      m_Table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
      m_Component.add("table", m_Table);
	
      // Pins the table to all four edges so it fills the page.
      stickTop("table"); stickLeft("table"); stickRight("table"); stickBottom("table");
      I18N.ENSEMBLE_MAP.injectComponents("SortPage", m_Component);
   }

   protected int getGroupCount() { return m_Items.size(); }

   SortModel m_Model;
   OrderedEditableTable m_Table;
   /**
    * The shared store behind SortModel's rows and performFinish; list order is row order.
    */
   List<SortNode> m_Items = new ArrayList<SortNode>();
	
   public class SortModel extends ElxTableModel {
      public SortModel() { super(I18N.ENSEMBLE, COLUMNS); }
    
      public int getRowCount() { return m_Items.size(); }
    
      public Object getValueAt(int rowIndex, int columnIndex) {
         SortNode node = m_Items.get(rowIndex);
         // Column 0 shows the column name, column 1 the localized sort order, and any other column
         // null.
         if (columnIndex == 0) return node.getName(); else if (columnIndex == 1) return SortDialog.getSortDisplayName(node.getSortOrder());
         else return null;
      }
   
      /**
       * A new node starts with "None" for both sort order and group-on. It is appended only if the
       * dialog ends with OK. With 2 rows, for example, it becomes row 2 and is selected. Without a
       * data source an error is shown and nothing is added.
       */
      public void add() {
         SortNode sn = new SortNode();
         sn.setSortOrder("None");
         sn.setGroupOn("None");
         
         ElixirFrame f = Elixir.get(ElixirFrame.class);
         String title = I18N.ENSEMBLE.getString("SortDialog.SORT");
         IDataSource ds = ((ContentWizard) m_Wizard).getDataSource();
         
         if (ds != null) {
            DataSchema schema = ds.getSchema();
            SortDialog dlg = new SortDialog(f.getFrame(), title, schema, sn);
            f.showModal(dlg);
            if (dlg.isOk()) {
               int idx = m_Items.size();
               m_Items.add(sn); fireTableRowsInserted(idx, idx); m_Table.select(idx);
            }
         }
         else Elixir.error(com.alvator.perspective.I18N.PERSPECTIVE.getString("SortPage.CANT_READ_DATA"));
      }
   
      /**
       * The dialog edits the selected node in place, so on OK only that row's update event is
       * needed. Nothing happens when no row is selected.
       */
      public void edit() {
         int idx = m_Table.getSelectedRow(); 
         if (idx >= 0) {
            SortNode sn = m_Items.get(idx);
            ElixirFrame f = Elixir.get(ElixirFrame.class);
            String title = I18N.ENSEMBLE.getString("SortDialog.SORT");
            IDataSource ds = ((ContentWizard) m_Wizard).getDataSource();
         
            if (ds != null) {
               DataSchema schema = ds.getSchema();
               SortDialog dlg = new SortDialog(f.getFrame(), title, schema, sn);
               f.showModal(dlg);
               if (dlg.isOk()) fireTableRowsUpdated(idx, idx);
            }
            else Elixir.error(com.alvator.perspective.I18N.PERSPECTIVE.getString("SortPage.CANT_READ_DATA"));
         }
      }
   
      /**
       * Expects a selected row below the first. For example, row 2 is removed and reinserted at 1,
       * rows 1 to 2 are refreshed, and the selection follows it.
       */
      public void moveUp() {
         int row = m_Table.getSelectedRow();
         SortNode moved = m_Items.remove(row);
         row--; m_Items.add(row, moved); fireTableRowsUpdated(row, row+1); m_Table.select(row);
      }
   
      /**
       * Expects a selected row above the last. The node moves from row r to r+1, and rows r to r+1
       * are refreshed.
       */
      public void moveDown() {
         int row = m_Table.getSelectedRow();
         SortNode moved = m_Items.remove(row);
         row++; m_Items.add(row, moved); fireTableRowsUpdated(row-1, row); m_Table.select(row);
      }
   
      /**
       * After the delete, the same index is selected, or the previous one if the last row was
       * removed. For example, removing row 2 of 3 selects row 1. Emptying the list gives -1 and
       * selects nothing.
       */
      public void remove() {
         int row = m_Table.getSelectedRow(); 
         m_Items.remove(row); 
         fireTableRowsDeleted(row, row); 
         if (row >= m_Items.size()) row--; 
         if (row >= 0) m_Table.select(row);
      } 
   }

   /**
    * The order must match getValueAt: name first, sort order second.
    */
   static final String[] COLUMNS = {"TableModel.Name", "TableModel.SortOrder"};

   /** The page name. */
   public static final String PAGE_NAME = "Sort";
}
