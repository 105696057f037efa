/*
 * Table model for editing a data source's filters, one row per filter with columns for field,
 * when-condition, value and enabled flag. The constructor deep-copies every filter, so edits,
 * additions, removals and moves change only this model's list. The source's list is untouched
 * here, and callers read the edited list through getListOfFilters. Column headers are
 * I18N.ENSEMBLE keys.
 */
package com.alvator.erd.reportdesigner.data;

import com.alvator.data2.datasource.filter.When;
import com.alvator.ensemble.I18N;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.Filter;
import com.alvator.ui.table.ElxTableModel;
import com.alvator.util.BooleanUtil;

import java.util.ArrayList;
import java.util.List;

public class FilterModel extends ElxTableModel {

  public FilterModel(DataSource source)
  {
    super(I18N.ENSEMBLE, COLUMNS);
    List<Filter> OldList = source.getFilterList();
    m_ListOfFilters = new ArrayList<Filter>(OldList.size());
    for (Filter filter : OldList)
    {
       Filter copyFilter = filter.deepCopy();
       m_ListOfFilters.add(copyFilter); 
    }
  }

  public int getRowCount()
  {
    return m_ListOfFilters.size();
  }

  public Object getValueAt(int rowIndex, int columnIndex)
  {
    Filter f = m_ListOfFilters.get(rowIndex);
    if (columnIndex == 0)
    {
      return f.getField();
    }
    else if (columnIndex == 1)
    {
      // The condition is stored as a name string, but shown as a When instance so the table can
      // use When's editor, and setValueAt stores the name back.
      return When.getInstance(f.getWhen());
    }
    else if (columnIndex == 2)
    {
      return f.getValue();
    }
    else if (columnIndex == 3)
    {
      return (BooleanUtil.value(f.isEnabled()) ? Boolean.TRUE : Boolean.FALSE);
    }
    return null;
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex)
  {
    // Every cell is editable, including the enabled flag.
    return true;
  }

  @Override
  public void setValueAt(Object value, int rowIndex, int columnIndex)
  {
    Filter f = m_ListOfFilters.get(rowIndex);
    if (columnIndex == 0)
    {
      f.setField((String) value);
    }
    else if (columnIndex == 1)
    {
      f.setWhen(((When) value).getName());
    }
    else if (columnIndex == 2)
    {
      f.setValue((String) value);
    }
    else if (columnIndex == 3)
    {
      f.setEnabled((Boolean) value);
    }
  }

  @Override
  public Class getColumnClass(int columnIndex)
  {
    if (columnIndex == 1)
    {
      return When.class;
    }
    else if (columnIndex == 3)
    {
      return Boolean.class;
    }
    else
    {
      return String.class;
    }
  }

  public void addFilter(Filter f)
  {
    int idx = m_ListOfFilters.size();
    m_ListOfFilters.add(f);
    fireTableRowsInserted(idx, idx);
  }

  public void removeFilter(Filter f)
  {
    // Uses equals via indexOf and removes only the first match. An absent filter is ignored
    // without firing an event.
    int idx = m_ListOfFilters.indexOf(f);
    if (idx >= 0)
    {
      m_ListOfFilters.remove(idx);
      fireTableRowsDeleted(idx, idx);
    }
  }

  public Filter getFilter(int i)
  {
    return m_ListOfFilters.get(i);
  }
  
  /**
   * idx must be at least 1, or add(-1) throws after the row is already removed. For example,
   * moveUp(2) puts row 2 at index 1 and repaints rows 1 to 2.
   */
  public void moveUp(int idx)
  {
    Filter obj = m_ListOfFilters.remove(idx);
    m_ListOfFilters.add(idx-1,obj);
    fireTableRowsUpdated(idx-1,idx);
  }
  
  /**
   * idx must be at most size minus 2, because after the removal the list is one shorter and
   * add(idx+1) would be out of range for the last row.
   */
  public void moveDown(int idx)
  {
    Filter obj = m_ListOfFilters.remove(idx);
    m_ListOfFilters.add(idx+1,obj);
    fireTableRowsUpdated(idx,idx+1);
  }
  
  /**
   * Returns the live list, so changes by the caller bypass the table events.
   */
  public List<Filter> getListOfFilters()
  {
    return m_ListOfFilters;
  }

  private static String[] COLUMNS = new String[]
                                               {
  "FilterModel.Field",
  "FilterModel.When",
  "FilterModel.Value",
  "FilterModel.Enabled"
                                               };
  private List<Filter> m_ListOfFilters;

}
