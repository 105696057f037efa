/*
 * Edits SWF parameters as a free-form two-column name/value table. The table's plus and minus
 * actions come back to actionPerformed, which adds or removes model rows and moves the selection.
 * setParameters fills the model's row list from a map, and getParameters reads those rows back
 * into a map.
 */
package com.alvator.perspective.wizard.content.swf;

import com.alvator.ensemble.I18N;
import org.jdom2.Element;
import com.alvator.ui.EditableTable;
import com.alvator.ui.table.ElxTableModel;
import com.alvator.util.StringUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTable;

public class DefaultSWFParameterForm implements ISWFParameterForm, ActionListener
{
	/**
	 * Field initializers have already run here, so m_Table exists and already holds m_Model.
	 */
	public DefaultSWFParameterForm()
	{
		m_Table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		m_Table.addActionListener(this);
	}

	public void init(ISWFParameterHost host, Element swf)
	{
		
	}

	public void setFormVisible(boolean visible)
	{
		
	}

	public JComponent getComponent()
	{
		return m_Table;
	}

	public String getErrorMessage()
	{
		return null;
	}

	public Map<String, String> getParameters()
	{
		m_Table.disposeEditor();
		return m_Model.getParameters();
	}

	public void setParameters(Map<String, String> map)
	{
		m_Model.setParameters(map);
	}

	public void actionPerformed(ActionEvent e)
	{
		String command = e.getActionCommand();
		if ("plus".equals(command)) {
			m_Model.add();
			// The new row is always appended, so with 3 rows before the add, the empty row is
			// index 3 and getRowCount()-1 selects it.
			m_Table.select(m_Table.getRowCount()-1);
			
		} else if ("minus".equals(command)) {
			// Removing row 2 of 3 selects row 1; removing row 0 ends with row 0 selected again
			// when any rows remain.
			int idx = m_Table.getSelectedRow();
			if (idx >= 0)
				m_Model.delete(idx);
			if (idx >= 0)
				m_Table.select(idx-1);
			if (idx == 0 && m_Table.getRowCount() > 0)
				m_Table.select(0);
		}
	}

	private class SWFParameterModel extends ElxTableModel
	{
		public SWFParameterModel()
		{
			super(I18N.ENSEMBLE, COLUMNS);
		}

		public void setParameters(Map<String, String> map)
		{
			// Entries are added to the rows already present, and the list is kept ordered by name
			// with String.compareTo, so "B" sorts before "a".
			for (Map.Entry<String, String> entry : map.entrySet()) {
				m_Items.add(new Pair(entry.getKey(), entry.getValue()));
				Collections.sort(m_Items);
			}
			fireTableDataChanged();
		}

		public Map<String, String> getParameters()
		{
			// Rows with an empty name are dropped, and when two rows share a name the later row's
			// value wins in the map.
			Map<String, String> map = new HashMap<String, String>();
			for (Pair p : m_Items) {
				if (StringUtil.notEmpty(p.name))
					map.put(p.name, p.value);
			}
			return map;
		}

		public int getRowCount()
		{
			return m_Items.size();
		}
		
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			Pair p = m_Items.get(rowIndex);
			if (columnIndex == 0)
				return p.name;
			else
				return p.value;
		}

		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			return true;
		}

		public void setValueAt(Object aValue, int rowIndex, int columnIndex)
		{
			Pair p = m_Items.get(rowIndex);
			// Column 0 sets the name and column 1 the value; any other index is ignored.
			switch (columnIndex) {
			case 0:
				p.name = (String) aValue;
				break;
			case 1:
				p.value = (String) aValue;
				break;
			}
		}
		
		public void add()
		{
			int idx = m_Items.size();
			m_Items.add(new Pair("", ""));
			fireTableRowsInserted(idx, idx);			
		}
		
		public void delete(int idx)
		{
			m_Items.remove(idx);
			fireTableRowsDeleted(idx, idx);			
		}
		
		protected List<Pair> m_Items = new ArrayList<Pair>();
	}
	
	private static class Pair implements Comparable<Pair>
	{
		public String name;
		public String value;
		
		public Pair(String name, String value)
		{
			this.name = name;
			this.value = value;
		}

		/**
		 * Case-sensitive ordering by name, used by the sort in setParameters.
		 */
		public int compareTo(Pair other)
		{
			return name.compareTo(other.name);
		}
		
	}
	
	/**
	 * Header keys passed to ElxTableModel with I18N.ENSEMBLE, in the same order getValueAt uses:
	 * column 0 is the name and column 1 is the value.
	 */
	private static final String[] COLUMNS = {
		"TableModel.Name", "TableModel.Value"
	};
	
	private SWFParameterModel m_Model = new SWFParameterModel();
	
	/**
	 * Must stay after m_Model, because its initializer passes m_Model to the table.
	 */
	private EditableTable m_Table = new EditableTable(m_Model, false, false);

}
