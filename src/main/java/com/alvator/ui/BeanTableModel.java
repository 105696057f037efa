package com.alvator.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

import com.alvator.util.collections.BeanMap;

/**
 * A two-column table of a bean's properties: the names, and the values. The values of writable
 * properties can be edited; text is converted to the property's type.
 */
@SuppressWarnings("serial")
public class BeanTableModel extends AbstractTableModel
{
    private static final String[] COLUMNS = { "Property", "Value" };

    public BeanTableModel()
    {
        setBean(null);
    }

    /**
     * Shows the properties of bean; null shows none.
     */
    public void setBean(Object bean)
    {
        m_Map = new BeanMap(bean != null ? bean : new Object());
        m_Names = new ArrayList<String>();
        for (Iterator<String> it = m_Map.keyIterator(); it.hasNext(); ) {
            m_Names.add(it.next());
        }
        fireTableDataChanged();
    }

    public BeanMap getBeanMap()
    {
        return m_Map;
    }

    /**
     * The property names, in the table's order, with their current values.
     */
    public Map<Object, Object> getMap()
    {
        Map<Object, Object> ret = new LinkedHashMap<Object, Object>();
        for (String name : m_Names) {
            ret.put(name, m_Map.get(name));
        }
        return ret;
    }

    public boolean isWritable(String name)
    {
        return m_Map.isWritable(name);
    }

    public int getRowCount()
    {
        return m_Names.size();
    }

    public int getColumnCount()
    {
        return COLUMNS.length;
    }

    public String getColumnName(int col)
    {
        return COLUMNS[col];
    }

    public Object getValueAt(int row, int col)
    {
        String name = m_Names.get(row);
        return (col == 0) ? name : m_Map.get(name);
    }

    public boolean isCellEditable(int row, int col)
    {
        return col == 1 && m_Map.isWritable(m_Names.get(row));
    }

    public void setValueAt(Object value, int row, int col)
    {
        if (col != 1) {
            return;
        }
        String name = m_Names.get(row);
        try {
            m_Map.put(name, value);
        } catch (RuntimeException ex) {
            m_Log.warn("Cannot set property " + name + " to " + value + ": " + ex);
        }
        fireTableCellUpdated(row, col);
    }

    private BeanMap m_Map;
    private List<String> m_Names;
    private static final Logger m_Log = Logger.getLogger(BeanTableModel.class);
}
