/*
 * Table model listing a section's groups in four columns: field, sort order, group-on and group
 * data. It works on its own copy of the section's group list. Add, edit, remove and the moves
 * change only this list and fire table events, and the owner reads the result through getGroups.
 * The schema and the JTable must be set before those actions are used, since the dialogs need the
 * schema and the actions read the table's selected row.
 */
package com.alvator.erd.reportdesigner.section;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.data2.DataSchema;
import com.alvator.ensemble.I18N;
import com.alvator.report2.raw.model.Group;
import com.alvator.report2.raw.model.Section;
import com.alvator.ui.table.ElxTableModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JTable;

@SuppressWarnings("serial")
public class SortModel extends ElxTableModel {
  /**
   * Keys of the column headers, looked up in the ensemble I18N bundle passed to the superclass.
   */
  private static String[] COLUMNS = { "TableModel.Name", "TableModel.SortOrder", "TableModel.GroupOn",
                                      "TableModel.GroupData" };
  private Section         m_Section;
  private DataSchema      m_Schema;
  private JTable          m_Table;

  public SortModel(Section section) {
    super(I18N.ENSEMBLE, COLUMNS);
    m_Section = section;
    // m_Items is filled by its field initializer before this body runs. Copying the groups here
    // keeps edits local until the caller writes getGroups back to the section.
    m_Items.addAll(m_Section.getGroupList());
  }

  public List<Group> getGroups() {
    // Read-only view of the live list, so it reflects later edits to the model.
    return Collections.unmodifiableList(m_Items);
  }

  public void setSchema(DataSchema schema) {
    m_Schema = schema;
  }

  public DataSchema getSchema() {
    return m_Schema;
  }

  public void setTable(JTable table) {
    m_Table = table;
  }

  @Override
  public int getRowCount() {
    return m_Items.size();
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    Group node = m_Items.get(rowIndex);
    if (columnIndex == 0) {
      return node.getField();
    } else if (columnIndex == 1) {
      // Display names come from the ensemble SortDialog, a different class from this package's
      // SortDialog.
      return com.alvator.ensemble.wizard.sort.SortDialog.getSortDisplayName(node.getSortOrder());
    } else if (columnIndex == 2) {
      return com.alvator.ensemble.wizard.sort.SortDialog.getGroupDisplayName(node.getGroupOn());
    } else if (columnIndex == 3) {
      return node.getGroupData();
    }
    return null;
  }

  /**
   * A new group starts with group-on "None" and is appended and selected only if the dialog ends
   * with OK. Example: with 3 rows it goes to index 3, and rows 3..3 are reported as inserted.
   */
  public void add() {
    Group sn = new Group();
    sn.setGroupOn("None");
    ElixirFrame f = Elixir.get(ElixirFrame.class);
    SortDialog dlg = new SortDialog(f.getFrame(), com.alvator.report2.I18N.ERD.getString("SortModel.sort-dialog.title"), m_Schema, sn);
    f.showModal(dlg);
    if (dlg.isOk()) {
      int idx = m_Items.size();
      m_Items.add(sn);
      fireTableRowsInserted(idx, idx);
      m_Table.setRowSelectionInterval(idx, idx);
    }
  }

  public void edit() {
    int idx = m_Table.getSelectedRow();
    if (idx >= 0) {
      Group sn = m_Items.get(idx);
      ElixirFrame f = Elixir.get(ElixirFrame.class);
      SortDialog dlg = new SortDialog(f.getFrame(), com.alvator.report2.I18N.ERD.getString("SortModel.sort-dialog.title"), m_Schema, sn);
      f.showModal(dlg);
      // The dialog edits the group in place and writes it only on OK, so a cancel leaves both the
      // row and the table unchanged.
      if (dlg.isOk()) {
        fireTableRowsUpdated(idx, idx);
      }
    }
  }

  public void moveUp() {
    int row = m_Table.getSelectedRow();
    // Removes the selected group and reinserts it one index lower. Example: row 2 moves to 1, rows
    // 1..2 are reported as updated, and row 1 is reselected so repeated clicks keep moving the
    // same group.
    Group moved = m_Items.remove(row);
    row--;
    m_Items.add(row, moved);
    fireTableRowsUpdated(row, row + 1);
    m_Table.setRowSelectionInterval(row, row);
  }

  public void moveDown() {
    int row = m_Table.getSelectedRow();
    // Mirror of moveUp. Example: row 1 moves to 2, rows 1..2 are reported as updated, and row 2 is
    // reselected.
    Group moved = m_Items.remove(row);
    row++;
    m_Items.add(row, moved);
    fireTableRowsUpdated(row - 1, row);
    m_Table.setRowSelectionInterval(row, row);
  }

  public void remove() {
    int row = m_Table.getSelectedRow();
    m_Items.remove(row);
    fireTableRowsDeleted(row, row);
    // After a delete, the selection moves to the row that took its place, or to the new last row.
    // Example: removing row 4 of 5 leaves 4 rows, so row 3 is selected; removing the only row
    // selects nothing.
    if (row >= m_Items.size()) {
      row--;
    }
    if (row >= 0) {
      m_Table.setRowSelectionInterval(row, row);
    }
  }

  private List<Group> m_Items = new ArrayList<>();
}
