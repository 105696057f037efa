/*
 * Shows a data schema as an editable table with one row per schema column, giving its 1-based
 * position, name, type and a Select checkbox. setSchema fills a ColumnModel of SchemaColumn rows,
 * and that model is shared with the OrderedEditableTable wrapper and its JTable. The up and down
 * buttons of the wrapper reach actionPerformed, which moves the selected row and then reselects it
 * at its new index. In single mode, ticking one Select box clears all the others. In multiple
 * mode, setSelectionFields also moves the chosen rows to the top in the order they are given.
 */
package com.alvator.perspective.wizard.content.swf.chart.tab;

import com.alvator.data2.DataAttributes;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.ensemble.I18N;
import com.alvator.ui.OrderedEditableTable;
import com.alvator.ui.TableUtil;
import com.alvator.ui.table.ElxTableModel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * This panel displays a list column definitions.
 *
 */
public class ResultSchemaPanel extends JPanel implements ActionListener {
  
  /**
   * Holds SELECT_SINGLE or SELECT_MULTIPLE. ColumnModel.setValueAt and setSelectionFields read it,
   * so it governs the Select checkboxes as well as JTable row selection.
   */
  protected int m_SelectionMode;
  
  public static final int SELECT_SINGLE = 0x0002;
  public static final int SELECT_MULTIPLE = 0x0004;

  protected OrderedEditableTable m_OrderedEditableTable;
  protected ColumnModel m_ColumnModel;
  protected JTable m_ColumnTable;
  
  public ResultSchemaPanel(boolean showOrder) {
    setName("schema");
    setLayout(new BorderLayout());

    m_ColumnModel = newColumnModel();
    // The model is created before the table because the table is built on it. The JTable is then
    // taken from the wrapper, so selection and editing act on the same model.
    m_OrderedEditableTable = new OrderedEditableTable(m_ColumnModel, false, false, false, showOrder);
    m_OrderedEditableTable.addActionListener(this);
    m_ColumnTable = m_OrderedEditableTable.getTable();

    // Column 0 is the row-number column, sized through TableUtil using the COLUMNS[0] label key.
    TableColumn col = m_ColumnTable.getColumnModel().getColumn(0);
    m_ColumnTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    TableUtil.setColumnWidth(m_ColumnTable, col, I18N.ENSEMBLE, COLUMNS[0], 10);

    add(m_OrderedEditableTable, BorderLayout.CENTER);
    
    // Panels start in single mode, which both restricts JTable selection and makes the Select
    // checkboxes exclusive.
    setSelectMode(SELECT_SINGLE);
  }
  
  public void setSelectMode(int mode) {
    m_SelectionMode = mode;
    // Any value other than SELECT_MULTIPLE gets single-row JTable selection, but m_SelectionMode
    // keeps the raw value.
    if (mode == SELECT_MULTIPLE) {
      m_ColumnTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    } else {
      m_ColumnTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }
  }
  
  public int getSelectMode() {
    return m_SelectionMode;
  }

  public void setEnabled(boolean b) {
    super.setEnabled(b);
    m_ColumnTable.setEnabled(b);
  }
  
  public void setRowSelectionAllowed(boolean b) {
    m_ColumnTable.setRowSelectionAllowed(b);
  }

  public void addListSelectionListener(ListSelectionListener lsl) {
    m_ColumnTable.getSelectionModel().addListSelectionListener(lsl);
  }

  public void removeListSelectionListener(ListSelectionListener lsl) {
    m_ColumnTable.getSelectionModel().removeListSelectionListener(lsl);
  }
  
  /**
   * Returns the selected view row, or -1 when no row is selected.
   */
  public int getSelection() {
    return m_ColumnTable.getSelectedRow();
  }
  
  /**
   * Gathers the names of rows whose Select box is ticked, in current row order, so the order
   * reflects any reordering done by setSelectionFields or the move buttons.
   */
  public String[] getSelectedFields() {
    final int count = this.getColumnCount();
    final ArrayList<String> names = new ArrayList<String>();       
    for (int rowIndex = 0; rowIndex < count; rowIndex++) {
      final SchemaColumn sc = m_ColumnModel.getColumn(rowIndex);
      if (sc.select) {
        names.add(sc.name);
      }
    }
    
    return names.toArray(new String[names.size()]);    
  }
  
  public void setSelectionFields(String[] names) {
    // Clears every tick first, so names left out of the array end up unselected. Names that match
    // no row are ignored.
    resetSelection();
    for (int k = 0; k < names.length; k++) {
      final int count = this.getColumnCount();
      for (int rowIndex = 0; rowIndex < count; rowIndex++) {
        final SchemaColumn sc = m_ColumnModel.getColumn(rowIndex);
        if (sc.name.equals(names[k])) {
          sc.select = Boolean.TRUE;
        }
      }
    }

    // Ensure desired order of selected rows.
    if (m_SelectionMode == SELECT_MULTIPLE) {
      // Each named row is moved to index k. For rows [a,b,c] and names [c,a], c goes to index 0
      // giving [c,a,b], then a, now at index 1, stays at 1.
      for (int k = 0; k < names.length; k++) {
        final int count = this.getColumnCount();
        for (int rowIndex = 0; rowIndex < count; rowIndex++) {
          final SchemaColumn sc = m_ColumnModel.getColumn(rowIndex);
          if (sc.name.equals(names[k])) {
            final SchemaColumn moved = m_ColumnModel.remove(rowIndex);
            m_ColumnModel.add(k, moved);
            break;
          }
        }
      }
    }
    // remove and add fire no events of their own, so a single full refresh here repaints both the
    // ticks and the new order.
    m_ColumnModel.fireTableDataChanged();
  }
  
  public void resetSelection() {
    // Fires no table event, so a caller that does not refresh afterwards, as setSelectionFields
    // does, leaves stale checkboxes on screen.
    final int count = this.getColumnCount();
    for (int rowIndex = 0; rowIndex < count; rowIndex++) {
      final SchemaColumn sc = m_ColumnModel.getColumn(rowIndex);
      sc.select = Boolean.FALSE;
    }
  }
  
  public void disposeEditor() {
    final TableCellEditor editor = m_ColumnTable.getCellEditor();
    
    if (editor != null) {
      editor.stopCellEditing();
      m_ColumnTable.removeEditor();
    }
  }

  /**
   * Set the pipeline schema.
   * 
   * @param schema DataSchema or null
   */
  public void setSchema(DataSchema schema) {
    // Fires a rows-deleted event before the rebuild. A null schema leaves the table empty.
    m_ColumnModel.removeAll();

    if (schema != null) {
      final int count = schema.getColumnCount();
      for (int i = 0;i < count;++i) {
        final SchemaColumn col = newColumn();
        col.name = schema.getColumnName(i);
        col.type = schema.getColumnType(i);
        col.attrs = new DataAttributes(schema.getAttributes(i));
        // Rows from a new schema always start unselected, and any earlier ticks and order are
        // lost.
        col.select = Boolean.FALSE;
        m_ColumnModel.addColumn(col);
      }
    }
  }
  
  /**
   * Returns the names of ticked rows as an unordered set.
   */
  public Set<String> getDiscardSet() {
    final Set<String> set = new HashSet<>();

    final int count = getColumnCount();
    for (int i = 0; i < count; i++) {
      final SchemaColumn col = getColumn(i);

      if (Boolean.TRUE.equals(col.select)) {
        set.add(col.name);
      }
    }
    
    return set;
  }

  public int getColumnCount() {
    return m_ColumnModel.getRowCount();
  }

  public SchemaColumn getColumn(int idx) {
    return m_ColumnModel.getColumn(idx);
  }
  
  protected ColumnModel newColumnModel() {
    return new ColumnModel(getColumnNames());
  }
  
  protected SchemaColumn newColumn() {
    return new SchemaColumn();
  }
  
  protected String[] getColumnNames() {
    return COLUMNS;
  }
  
  /**
   * Only the "up" and "down" commands are handled, and any other command is ignored.
   */
  @Override
  public void actionPerformed(ActionEvent ev) {
    final String cmd = ev.getActionCommand();

    if ("up".equals(cmd)) {
      moveUp();
    } else if ("down".equals(cmd)) {
      moveDown();
    }
  }
  
  private void moveUp() {
    int row = m_ColumnTable.getSelectedRow();

    // Removes the row and reinserts it one index higher. For example, selected row 2 goes back in
    // at 1, and select(1) keeps the highlight on the moved row.
    final SchemaColumn sc = m_ColumnModel.remove(row);
    m_ColumnModel.add(--row, sc);
    m_ColumnModel.fireTableDataChanged();
    m_OrderedEditableTable.select(row);
  }

  private void moveDown() {
    int row = m_ColumnTable.getSelectedRow();

    final SchemaColumn sc = m_ColumnModel.remove(row);
    m_ColumnModel.add(++row, sc);
    m_ColumnModel.fireTableDataChanged();
    m_OrderedEditableTable.select(row);
  }
  
  // Constants /////////////////////////////////////////
  
  public static final String[] COLUMNS = {
    "TableModel.Column",
    "TableModel.Name",
    "TableModel.Type",
    "TableModel.Select"
  };
  
  // Classes /////////////////////////////////////////
  
  protected class ColumnModel extends ElxTableModel {
    public ColumnModel(String[] cols) {
      super(I18N.ENSEMBLE, cols);
    }

    @Override
    public int getRowCount() {
      return m_Columns.size();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
      if (columnIndex == 0) {
        // The row number is computed from the index rather than stored, so it renumbers
        // automatically after a move.
        return new Integer(rowIndex + 1);
      }
      
      final SchemaColumn column = getColumn(rowIndex);
      return column.getData(columnIndex);
    }

    @Override
    public Class<?> getColumnClass(int idx) {
      // With no rows there is no SchemaColumn to ask, so every column reports String. Otherwise
      // row 0 decides the class for the whole column.
      if (m_Columns.size() == 0) {
        return String.class;
      }
      
      return getColumn(0).getClass(idx);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      final SchemaColumn column = getColumn(rowIndex);
      return column.isEditable(columnIndex);
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
      final SchemaColumn column = getColumn(rowIndex);
      
      // Column 3 is Select. In single mode every row is cleared and repainted first, so setValue
      // below leaves at most the edited row ticked.
      if (columnIndex == 3 && m_SelectionMode == SELECT_SINGLE) {
        // Allow only one select
        final int sz = m_Columns.size();
        for (int row = 0; row < sz; row++) {
          final SchemaColumn col = getColumn(row);
          col.select = Boolean.FALSE;
          fireTableRowsUpdated(row, row);
        }        
      }
      
      column.setValue(value, columnIndex);
    }

    /**
     * Fires nothing when the list is already empty, which avoids a deleted-rows event with the
     * range 0 to -1.
     */
    public void removeAll() {
      int idx = m_Columns.size();
      if (idx > 0) {
        m_Columns.clear();
        fireTableRowsDeleted(0, idx - 1);
      }
    }

    public void addColumn(SchemaColumn column) {
      final int idx = m_Columns.size();
      m_Columns.add(column);
      fireTableRowsInserted(idx, idx);
    }

    public void updateColumn(SchemaColumn column) {
      final int row = m_Columns.indexOf(column);
      if (row >= 0) {
        fireTableRowsUpdated(row, row);
      }
    }

    public SchemaColumn getColumn(int idx) {
      return m_Columns.get(idx);
    }

    /**
     * Fires no event. Callers must notify listeners, for example through fireTableDataChanged.
     */
    public SchemaColumn remove(int idx) {
      return m_Columns.remove(idx);
    }

    public void add(int idx, SchemaColumn sc) {
      m_Columns.add(idx, sc);
    }
    
    private List<SchemaColumn> m_Columns = new ArrayList<SchemaColumn>();
  } // End ColumnModel ////////////////////////////////////////
  
  protected static class SchemaColumn {
    public String   name = "";
    public DataType type = DataType.UNKNOWN;
    public DataAttributes attrs;
    public Boolean select = Boolean.FALSE;

    /**
     * Index 3 is the Select checkbox column, and every other column is shown as String.
     */
    public Class<?> getClass(int idx) {
      if (idx == 3) {
        return Boolean.class;
      } else {
        return String.class;
      }
    }

    /**
     * Index 0 is never asked here because getValueAt computes the row number itself.
     */
    public Object getData(int idx) {
      if (idx == 1) {
        return name;
      } else if (idx == 2) {
        return type;
      } else if (idx == 3) {
        return select;
      } else {
        return null;
      }
    }

    public boolean isEditable(int idx) {
      return (idx == 3);
    }
    
    /**
     * Non-Boolean values and other columns are ignored, matching isEditable, which allows only
     * column 3.
     */
    public void setValue(Object value, int idx) {
      if (idx == 3 && (value instanceof Boolean)) {
        select = (Boolean) value;
      }
    }
  }
}
