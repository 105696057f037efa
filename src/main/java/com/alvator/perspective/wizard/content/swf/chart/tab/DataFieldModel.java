/*
 * Table model with three columns: field name, data type and map label. Each row is a Value holding
 * a field name and a type string. In fixed mode the rows are one per map type, prefilled with
 * empty Values. In free mode the list grows through add and the map labels repeat in cycles. The
 * live list from getValueList is edited directly by callers, who must then fire change events
 * themselves.
 */
package com.alvator.perspective.wizard.content.swf.chart.tab;

import com.alvator.perspective.I18N;
import com.alvator.ui.table.ElxTableModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** table model of the fields mapped to chart data */
public class DataFieldModel extends ElxTableModel
{
  /**
   * Fixed mode prefills one empty Value per map type, so rows exist before any field is chosen.
   */
  public DataFieldModel(String[] mapTypes, boolean fixed)
  {
    super(I18N.SWF_CHART, COLUMNS);
    m_MapTypes = mapTypes;
    m_Values = new ArrayList<Value>(m_MapTypes.length);
    
    m_bFixed = fixed;

    if (fixed)
      for (int i = 0; i < mapTypes.length; i ++)
        m_Values.add(new Value());
  }

  @Override
  public int getRowCount()
  {
    // In fixed mode the row count always equals the number of map types, whatever the list size.
    if (m_bFixed)
      return m_MapTypes.length;
    
    return m_Values.size();
  }
  
  public Object getValueAt(int rowIndex, int columnIndex)
  {
    if (columnIndex == 0)
      return m_Values.get(rowIndex).m_FieldName;

    if (columnIndex == 1)
      return m_Values.get(rowIndex).m_DataType;

    // In free mode the map labels cycle. With 3 map types, row 4 gives ratio 1 and idx 1, so it
    // shows mapTypes[1] + "(1)".
    if (columnIndex == 2) {
    	if (m_bFixed)
    		return m_MapTypes[rowIndex];
    	else {
    		int size = m_MapTypes.length;
    		int ratio = rowIndex / size;
    		int idx = rowIndex - (size * ratio);
    		
    		return m_MapTypes[idx] + "(" + ratio + ")";
    	}
    }
    
    return null;
  }

  /**
   * Only the name and type columns are written; edits to the map column are ignored.
   */
  public void setValueAt(Object aValue, int rowIndex, int columnIndex)
  {
    if (columnIndex == 0)
      m_Values.get(rowIndex).m_FieldName = (String) aValue;
    else if (columnIndex == 1)
      m_Values.get(rowIndex).m_DataType = (String) aValue;
  }

  //////////////////////////////////////
  /// data access methods

  /** set value at given index as val. */
  public void setValue(int index, Value val)
  {
    m_Values.set(index, val);
  }

  /** returns value at given index */
  public Value getValue(int index)
  {
    return m_Values.get(index);
  }

  /** return all values */
  public Collection<Value> getValues()
  {
    // Read-only view over the backing list.
    return Collections.unmodifiableCollection(m_Values);
  }

  /** returns the corresponding list */
  public List<Value> getValueList()
  {
    // Returns the backing list itself, so changes made through it alter the table without firing
    // events.
    return m_Values;
  }

  public boolean canAdd()
  {
	// In fixed mode adding is allowed only while the list holds fewer Values than there are map
	// types.
	if (m_bFixed)
		return (m_Values.size() < m_MapTypes.length);
	else
		return true;
  }

  /** add va to value list */
  public void add(Value va)
  {
    m_Values.add(va);
  }


  /**
   * Plain mutable row holder; both fields may be null, as in the prefilled fixed-mode rows.
   */
  public static class Value
  {
    public String m_FieldName;
    public String m_DataType;
  }
  
  private ArrayList<Value> m_Values;
  
  private String[] m_MapTypes;
  private boolean m_bFixed;

  public static String[] COLUMNS = {"Field", "Type", "Map"};
}
