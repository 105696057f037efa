/*
 * Shows an editable, reorderable table of filter columns (name, when, condition) and keeps the
 * filter list in an inner table model that the panel's accessors read. The model owns its own
 * list: setFilterColumns replaces its contents, and plus, minus, edit, up and down each change it
 * and fire the matching row event so the table redraws. plus and edit open a modal FilterDialog
 * with this panel as parent, and edit, up and down act on the table's selected row. The schema and
 * data holder are only stored and handed back through getters.
 */
package com.alvator.perspective.wizard.content;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.data2.DataSchema;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.wizard.filter.FilterColumn;
import com.alvator.ensemble.wizard.filter.WhenRenderer;
import com.alvator.perspective.cube.config.filter.IDataHolder;
import com.alvator.ui.OrderedEditableTable;
import com.alvator.ui.table.ElxTableModel;
import com.alvator.util.ActionDispatcher;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;

public class FilterSchemaPanel2 extends JPanel
{
  public FilterSchemaPanel2(IDataHolder dh)
  {
    m_DataHolder = dh;
    setLayout(new BorderLayout());

    m_TableModel = new FilterTableModel();

    m_Table = new OrderedEditableTable(m_TableModel, true, false);
    // Table actions go to an ActionDispatcher built around the model, so the model is the action
    // target.
    m_Table.addActionListener(new ActionDispatcher(m_TableModel));
    m_Table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    add(m_Table, BorderLayout.CENTER);
  }

  public IDataHolder getDataHolder()
  {
    return m_DataHolder;
  }

  /**
   * The model copies the list's elements into its own list, so later changes to the caller's list
   * don't reach the table.
   */
  public void setFilterColumns(List<FilterColumn> list)
  {
    m_TableModel.setFilterColumns(list);
  }

  public void setSchema(DataSchema schema)
  {
    m_Schema = schema;
  }

  /**
   * Overrides JPanel.setEnabled without calling super, so only the table's enabled state changes.
   */
  public void setEnabled(boolean b)
  {
    m_Table.setEnabled(b);
  }

  /**
   * Counts filter rows in the model, not table columns: three filters give 3.
   */
  public int getColumnCount()
  {
    return m_TableModel.getRowCount();
  }

  public FilterColumn getColumn(int idx)
  {
    return m_TableModel.getFilterColumn(idx);
  }

  public DataSchema getSchema()
  {
    return m_Schema;
  }

  protected final IDataHolder m_DataHolder;
  protected final FilterTableModel m_TableModel;
  protected final OrderedEditableTable m_Table;
  /**
   * Not final and not set by the constructor, so it stays null until setSchema is called.
   */
  protected DataSchema m_Schema;

  /**
   * Resource keys, resolved against I18N.ENSEMBLE by the model; their order matches the column
   * indices 0 to 2 in getValueAt.
   */
  private static final String[] COLUMNS = new String[] {
    "TableModel.Name",
    "TableModel.When",
    "TableModel.Condition"
  };

  public class FilterTableModel extends ElxTableModel
  {
    public FilterTableModel()
    {
      super(I18N.ENSEMBLE, COLUMNS);
    }

    public void setFilterColumns(List<FilterColumn> list)
    {
      m_Filters.clear();
      m_Filters.addAll(list);

      // One full-data event, since any number of rows may have changed.
      fireTableDataChanged();
    }

    public FilterColumn getFilterColumn(int idx)
    {
      return m_Filters.get(idx);
    }

    public int getRowCount()
    {
      return m_Filters.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
      FilterColumn col = m_Filters.get(rowIndex);

      switch (columnIndex) {
        case 0:
          return col.name;
        case 1:
          // The when value is shown as the localized text from WhenRenderer, not as its raw value.
          return WhenRenderer.i18n(col.when);
        case 2:
          return col.condition;
        default:
          return null;
      }
    }

    /**
     * The dialog fills a fresh FilterColumn, which is added only when the dialog ends with OK;
     * with three rows it becomes row 3, is announced as inserted and is selected.
     */
    public void plus()
    {
      ElixirFrame f = Elixir.get(ElixirFrame.class);
      FilterColumn col = new FilterColumn();
      FilterDialog dlg = new FilterDialog(f.getFrame(), FilterSchemaPanel2.this, col, true);
      dlg.setLocationRelativeTo(FilterSchemaPanel2.this);
      f.showModal(dlg);

      if (dlg.isOk()) {
        int row = m_Filters.size();
        m_Filters.add(col);
        fireTableRowsInserted(row, row);
        m_Table.select(row);
      }
    }

    public void minus()
    {
      int row = m_Table.getSelectedRow();

      // With no selection the row is -1, so nothing is removed.
      if (row >= 0) {
        m_Filters.remove(row);
        fireTableRowsDeleted(row, row);
      }
    }

    /**
     * Expects a selected row; the dialog changes that same FilterColumn in place, so on OK only an
     * update event is needed.
     */
    public void edit()
    {
      ElixirFrame f = Elixir.get(ElixirFrame.class);
      int row = m_Table.getSelectedRow();
      FilterColumn col = m_Filters.get(row);
      FilterDialog dlg = new FilterDialog(f.getFrame(), FilterSchemaPanel2.this, col, false);
      dlg.setLocationRelativeTo(FilterSchemaPanel2.this);
      f.showModal(dlg);

      if (dlg.isOk())
        fireTableRowsUpdated(row, row);
    }

    /**
     * Moves the selected row up one place by removing it and inserting it again; row 2 goes to 1.
     * Expects a selected row above 0.
     */
    public void up()
    {
      int row = m_Table.getSelectedRow();
      FilterColumn sc = m_Filters.remove(row);
      fireTableRowsDeleted(row, row);
      m_Filters.add(row - 1, sc);
      fireTableRowsInserted(row - 1, row - 1);
      m_Table.select(row - 1);
    }

    /**
     * Same as up in the other direction; row 1 goes to 2. Expects the selected row not to be the
     * last one.
     */
    public void down()
    {
      int row = m_Table.getSelectedRow();
      FilterColumn sc = m_Filters.remove(row);
      fireTableRowsDeleted(row, row);
      m_Filters.add(row + 1, sc);
      fireTableRowsInserted(row + 1, row + 1);
      m_Table.select(row + 1);
    }

    private final List<FilterColumn> m_Filters = new ArrayList<FilterColumn>();
  }
}
