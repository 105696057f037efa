/*
 * Adapts a DataTable's records to a Swing table, showing only the schema columns whose names are
 * not in the hidden set. setData swaps in the rows and schema, rebuilds the map from visible
 * column positions to schema positions, and fires a structure change if the schema or hidden set
 * changed since the flag was last cleared, otherwise a data change. Columns named in the
 * TableColumn map take their header text from it and return raw cell values, while other columns
 * return values formatted by the schema.
 */
package com.alvator.perspective.view.table;

import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataTable;
import com.alvator.data2.DataType;
import com.alvator.perspective.model.TableColumn;
import com.alvator.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

public class DataTableModel extends AbstractTableModel
{
	public DataTableModel(Map<String, TableColumn> tcm)
	{
		m_TableColumns = tcm;
	}
	
	/**
	 * The new set is compared with equals, so passing an equal set leaves the flag alone; the
	 * visible columns are not rebuilt until the next setData call.
	 */
	public void setHideColumns(Set<String> hide)
	{
		if (!hide.equals(m_HideColumns))
		{
			m_HideColumns = hide;
			m_SchemaChanged = true;
		}
	}
	
	public Set<String> getHideColumns()
	{
		return m_HideColumns;
	}
	
	@Override
	public int getColumnCount()
	{
		// Before the first setData there is no schema, so the table shows no columns.
		if (m_Schema == null) 
			return 0;
		return m_ColumnIndices.length;
	}
	
	/**
	 * Maps a visible column to its schema position, e.g. schema a,b,c with "b" hidden gives
	 * indices [0,2], so 1 maps to 2; with no schema the index is returned unchanged.
	 */
	public int getAbsoluteColumn(int idx)
	{
		if (m_Schema == null)
		{
			return idx;
		}
		return m_ColumnIndices[idx];
	}
	
	
	@Override
	public String getColumnName(int idx)
	{
		if(m_Schema == null)
		{
			return "";
		}
		if (idx >= m_ColumnIndices.length)
		{
			return null;
		}
		// Puts the display name and the localized type name on two centered lines, using JLabel's
		// HTML support in the header.
		if (m_ShowColumnTypes)
		{
			int actualIdx = m_ColumnIndices[idx];
			return "<html><center>" +
					getColumnDisplayName(idx) +
					"<br>(" + 
					m_Schema.getColumnType(actualIdx).getI18NName() +
					")</center></html>";
		}
		return getColumnDisplayName(idx);
	}
	
	
	
	public String getColumnSchemaName(int idx)
	{
		int actualIdx = m_ColumnIndices[idx];
		return m_Schema.getColumnName(actualIdx);
	}
	
	
	/**
	 * Header text from a matching TableColumn is used only when non-empty; otherwise the schema
	 * name is shown.
	 */
	protected String getColumnDisplayName(int idx)
	{
		int actualIdx = m_ColumnIndices[idx];
		String name = m_Schema.getColumnName(actualIdx);
		if (m_TableColumns != null)
		{
			if (m_TableColumns.containsKey(name))
			{
				TableColumn tc = m_TableColumns.get(name);
				String text = tc.getHeaderText();
				if (StringUtil.notEmpty(text))
				{
					return text;
				}
			}
		}
		return m_Schema.getColumnName(actualIdx);
	}
	
	
	@Override
	public Class<?> getColumnClass(int columnIndex)
	{
		return String.class;  // always return String
	}
	
	
	public boolean isShowColumnTypes()
	{
		return m_ShowColumnTypes;
	}

	public void setShowColumnTypes(boolean b)
	{
		m_ShowColumnTypes = b;
	}

	/**
	 * Counts only the records loaded by setData, which can differ from the total set by
	 * setTotalRowCount.
	 */
	@Override
	public int getRowCount()
	{
		return m_Rows.size();
	}
	
	public void setTotalRowCount(int count)
	{
		m_TotalRowCount = count;
	}
	
	public int getTotalRowCount()
	{
		return m_TotalRowCount;
	}

	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		DataRecord row = m_Rows.get(rowIndex);
		if (columnIndex >= m_ColumnIndices.length)
		{
			return null;
		}					
		int actualIdx = m_ColumnIndices[columnIndex];
		
		String name = m_Schema.getColumnName(actualIdx);
		// A column with a TableColumn entry gets its raw data value; all others fall through to
		// schema formatting for their column type.
		if(m_TableColumns != null)
		{
			if (m_TableColumns.containsKey(name))
			{
				return row.getData(actualIdx);
			}
		}
		
				
		DataType type = m_Schema.getColumnType(actualIdx);		
		return m_Schema.format(type, row.getData(actualIdx));
	}
	
	public DataRecord getRecord(int idx)
	{
		return m_Rows.get(idx);
	}
	
	public int indexOf(DataRecord rec)
	{
		return m_Rows.indexOf(rec);
	}
	
	public void setData(DataTable table)
	{
		// Arrays.asList wraps the record array as a fixed-size list, and m_Rows is not modified
		// elsewhere in this class.
		m_Rows               = Arrays.asList(table.getRecords());
		DataSchema schema    = table.getSchema();
		// The schema counts as changed when it goes from none to some schema, or when it no longer
		// equals the previous one.
		if (m_Schema == null)
		{
			if (schema == null)
			{
				// unchanged
			}
			else
			{
				m_SchemaChanged = true;
			}
		}
		else
		{
			if (m_Schema.equals(schema))
			{
				// unchanged
			}
			else
			{
				m_SchemaChanged = true;
			}
		}
		m_Schema         = schema;
		
		// Visible indices are collected in schema order, skipping any column whose name is in the
		// hidden set.
		List<Integer> list = new ArrayList<Integer>();
		int len = m_Schema.getColumnCount();
		for (int i = 0; i < len; i++)
		{
			String name = m_Schema.getColumnName(i);
			if (!m_HideColumns.contains(name))
			{
				list.add(new Integer(i));
			}
		}
		m_ColumnIndices = new int[list.size()];
		for (int i = 0; i < m_ColumnIndices.length; i++)
		{
			m_ColumnIndices[i] = list.get(i).intValue();
		}
		// The flag is not cleared here, so every setData fires a structure change until
		// setSchemaChanged(false) is called.
		if (m_SchemaChanged)
		{
			fireTableStructureChanged();
		}
		else
		{
			fireTableDataChanged();
		}
	}
	
	public void setSchemaChanged(boolean b)
	{
		m_SchemaChanged = b;
	}
	
	public boolean isSchemaChanged()
	{
		return m_SchemaChanged;
	}
	
	/**
	 * Starts empty so getRowCount returns 0 before any data is set.
	 */
	protected List<DataRecord> m_Rows = new ArrayList<DataRecord>();
	protected DataSchema m_Schema;
	protected int m_TotalRowCount;
	protected boolean m_ShowColumnTypes;
	protected boolean m_SchemaChanged;
	protected Set<String> m_HideColumns = new HashSet<String>();
	/**
	 * Entry i holds the schema position of visible column i.
	 */
	protected int[] m_ColumnIndices;
	private Map<String, TableColumn> m_TableColumns; 
	
}
