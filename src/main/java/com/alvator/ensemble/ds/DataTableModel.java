package com.alvator.ensemble.ds;

import com.alvator.arch.Elixir;
import com.alvator.arch.IThrobber;
import com.alvator.data2.DataException;
import com.alvator.data2.DataGroup;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataTable;
import com.alvator.data2.DataType;
import com.alvator.data2.IDataSource;
import com.alvator.data2.PushContext;
import com.alvator.ensemble.I18N;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * A table model filled by pushing a data source into it. Records may arrive on any thread; the
 * model hands them to the event thread in batches. With a limit, only the first records are kept
 * and the push is stopped after them. An editable model parses typed values through the schema
 * and gives the edited records back as a data source.
 */
public class DataTableModel extends AbstractTableModel implements DataListener {
  private static final long serialVersionUID = 1L;

  /** Records kept when no other limit is set. */
  public static final int DEFAULT_LIMIT = 1000;

  public DataTableModel() {
  }

  /** When true, column headers show the column type below the name. */
  public void setShowColumnTypes(boolean b) {
    m_ShowColumnTypes = b;
    fireTableStructureChanged();
  }

  /** The most records kept; 0 keeps all of them. */
  public void setLimit(int limit) {
    m_Limit = limit;
  }

  public int getLimit() {
    return m_Limit;
  }

  public void setEditable(boolean b) {
    m_Editable = b;
  }

  public boolean isEditable() {
    return m_Editable;
  }

  /** The context of the push; it is asked to throb while records arrive. */
  public void setPushContext(PushContext cxt) {
    m_PushContext = cxt;
  }

  /** A throbber updated while records arrive, or null for none. */
  public void setThrobber(IThrobber throbber) {
    m_Throbber = throbber;
  }

  /** Removes schema and records. */
  public void clear() {
    runOnEDT(new Runnable() {
      public void run() {
        m_Schema = null;
        m_Rows.clear();
        synchronized (m_Pending) {
          m_Pending.clear();
        }
        m_Truncated = false;
        fireTableStructureChanged();
      }
    });
  }

  public void clearErrorReported() {
    m_ErrorReported = false;
  }

  /** True when an edit since the last clearErrorReported could not be parsed. */
  public boolean isErrorReported() {
    return m_ErrorReported;
  }

  /** True when the limit cut the data short. */
  public boolean isTruncated() {
    return m_Truncated;
  }

  public DataSchema getSchema() {
    return m_Schema;
  }

  /** The records now in the table (edits included) as a data source with the pushed name. */
  public IDataSource getDataSource() {
    DataSchema schema = m_Schema != null ? m_Schema : new DataSchema();
    DataRecord[] recs = new DataRecord[m_Rows.size()];
    for (int i = 0; i < recs.length; i++) {
      recs[i] = new DataRecord(schema, m_Rows.get(i).clone());
    }
    return new DataTable(m_Name, schema, recs);
  }

  /* ------------------------------ DataListener ------------------------------ */

  public void startData(IDataSource src) throws DataException {
    final DataSchema schema = src.getSchema();
    final String name = src.getName();
    m_Count = 0;
    m_Truncated = false;
    synchronized (m_Pending) {
      m_Pending.clear();
    }
    runOnEDT(new Runnable() {
      public void run() {
        m_Name = name;
        m_Schema = schema;
        m_Rows.clear();
        fireTableStructureChanged();
      }
    });
  }

  public void startGroup(DataGroup group) throws DataException {
  }

  public boolean processRecord(DataRecord record) throws DataException {
    if (m_Limit > 0 && m_Count >= m_Limit) {
      m_Truncated = true;
      return false;
    }
    m_Count++;
    if (m_PushContext != null) {
      m_PushContext.throb();
    }
    if (m_Throbber != null) {
      m_Throbber.updateThrobber();
    }
    boolean schedule;
    synchronized (m_Pending) {
      schedule = m_Pending.isEmpty();
      m_Pending.add(record.getData().clone());
    }
    if (schedule) {
      SwingUtilities.invokeLater(m_Flush);
    }
    return true;
  }

  public void endGroup(DataGroup group) throws DataException {
  }

  public void endData(IDataSource src) throws DataException {
    if (m_Throbber != null) {
      m_Throbber.resetThrobber();
    }
    runOnEDT(m_Flush);
  }

  /* ------------------------------ TableModel ------------------------------ */

  public int getRowCount() {
    return m_Rows.size();
  }

  public int getColumnCount() {
    return m_Schema == null ? 0 : m_Schema.getColumnCount();
  }

  public String getColumnName(int col) {
    String name = m_Schema.getColumnName(col);
    if (m_ShowColumnTypes) {
      DataType type = m_Schema.getColumnType(col);
      return "<html><center>" + name + "<br><i>" + type.getI18NName() + "</i></center></html>";
    }
    return name;
  }

  public Object getValueAt(int row, int col) {
    Object o = m_Rows.get(row)[col];
    return o == null ? null : m_Schema.format(m_Schema.getColumnType(col), o);
  }

  public boolean isCellEditable(int row, int col) {
    return m_Editable;
  }

  /**
   * Parses the typed text with the column type. Text that does not parse is reported once and
   * leaves the cell unchanged; an empty text stores null.
   */
  public void setValueAt(Object value, int row, int col) {
    String s = value == null ? "" : value.toString();
    try {
      Object o = s.length() == 0 ? null : m_Schema.parse(m_Schema.getColumnType(col), s);
      m_Rows.get(row)[col] = o;
      fireTableCellUpdated(row, col);
    } catch (DataException ex) {
      m_ErrorReported = true;
      Elixir.error(I18N.ENSEMBLE.getString("DataTable.BAD_VALUE") + ": " + s, ex);
    }
  }

  /** Adds an empty record before row (or at the end when row is out of range). */
  public void insertRow(int row) {
    Object[] data = new Object[getColumnCount()];
    if (row < 0 || row > m_Rows.size()) {
      row = m_Rows.size();
    }
    m_Rows.add(row, data);
    fireTableRowsInserted(row, row);
  }

  public void removeRow(int row) {
    m_Rows.remove(row);
    fireTableRowsDeleted(row, row);
  }

  private void flush() {
    List<Object[]> batch;
    synchronized (m_Pending) {
      if (m_Pending.isEmpty()) {
        return;
      }
      batch = new ArrayList<Object[]>(m_Pending);
      m_Pending.clear();
    }
    int first = m_Rows.size();
    m_Rows.addAll(batch);
    fireTableRowsInserted(first, m_Rows.size() - 1);
  }

  private static void runOnEDT(Runnable r) {
    if (SwingUtilities.isEventDispatchThread()) {
      r.run();
    } else {
      SwingUtilities.invokeLater(r);
    }
  }

  private final Runnable m_Flush = new Runnable() {
    public void run() {
      flush();
    }
  };

  private String m_Name = "data";
  private DataSchema m_Schema;
  private final List<Object[]> m_Rows = new ArrayList<Object[]>();
  private final List<Object[]> m_Pending = new ArrayList<Object[]>();
  private PushContext m_PushContext;
  private IThrobber m_Throbber;
  private boolean m_ShowColumnTypes;
  private boolean m_Editable;
  private boolean m_ErrorReported;
  private volatile boolean m_Truncated;
  private int m_Limit = DEFAULT_LIMIT;
  private int m_Count;
}
