package com.alvator.ui.property;

import com.alvator.property.Name;
import com.alvator.property.Property;
import com.alvator.property.PropertyHolder;
import com.alvator.property.PropertyType;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

/**
 * A property sheet for one or more objects: one row per property that all of them have, sorted by
 * name, with the name in column 0 and the value in column 1. An edit is applied to every object
 * and reported to the PropertyTableListeners. Rows whose objects differ show an empty value.
 */
public class PropertyTable extends JPanel
{
    public PropertyTable()
    {
        super(new BorderLayout());
        m_Editor = new PropertyTableEditor(this);
        m_Table = new JTable(m_Model);
        m_Table.setTableHeader(null);
        m_Table.setDefaultRenderer(Object.class, new PropertyTableRenderer(this));
        m_Table.setDefaultEditor(Object.class, m_Editor);
        m_Table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        m_Table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        m_Table.setSurrendersFocusOnKeystroke(true);
        m_Table.setRowHeight(m_Table.getRowHeight() + 4);
        add(new JScrollPane(m_Table), BorderLayout.CENTER);
    }

    /**
     * Shows the properties of the given objects; an edit in progress on the previous ones is
     * committed first.
     */
    public void setPropertyHolders(List<? extends PropertyHolder> holders)
    {
        disposeEditor();
        m_Holders = (holders == null)
            ? Collections.<PropertyHolder>emptyList()
            : Collections.unmodifiableList(new ArrayList<PropertyHolder>(holders));
        m_Rows = buildRows(m_Holders);
        m_Model.fireTableDataChanged();
    }

    public List<? extends PropertyHolder> getPropertyHolders()
    {
        return m_Holders;
    }

    /**
     * A read-only table shows the values but allows no edits.
     */
    public void setReadOnly(boolean readOnly)
    {
        if (readOnly) {
            disposeEditor();
        }
        m_ReadOnly = readOnly;
    }

    /**
     * The properties of the selected rows, on every object shown.
     */
    public List<Property> getSelectedProperties()
    {
        List<Property> ret = new ArrayList<Property>();
        for (int row : m_Table.getSelectedRows()) {
            ret.addAll(m_Rows.get(row).getProperties());
        }
        return ret;
    }

    /**
     * Ends an open edit, keeping the value typed so far if the editor accepts it.
     */
    public void disposeEditor()
    {
        TableCellEditor ed = m_Table.getCellEditor();
        if (ed != null && !ed.stopCellEditing()) {
            ed.cancelCellEditing();
        }
    }

    public void addPropertyTableListener(PropertyTableListener l)
    {
        listenerList.add(PropertyTableListener.class, l);
    }

    public void removePropertyTableListener(PropertyTableListener l)
    {
        listenerList.remove(PropertyTableListener.class, l);
    }

    PropertyRow getRow(int row)
    {
        return m_Rows.get(row);
    }

    PropertyTableEditor getEditor()
    {
        return m_Editor;
    }

    /**
     * One row per name that every holder has; a holder that gives no property for a name drops
     * the row.
     */
    private static List<PropertyRow> buildRows(List<PropertyHolder> holders)
    {
        List<PropertyRow> ret = new ArrayList<PropertyRow>();
        if (holders.isEmpty()) {
            return ret;
        }
        Set<Name> names = new TreeSet<Name>();
        holders.get(0).getPropertyNames(names);
        for (int i = 1; i < holders.size(); i++) {
            Set<Name> other = new TreeSet<Name>();
            holders.get(i).getPropertyNames(other);
            names.retainAll(other);
        }
        for (Name name : names) {
            List<Property> properties = new ArrayList<Property>();
            for (PropertyHolder holder : holders) {
                Property p = holder.getProperty(name);
                if (p == null) {
                    properties = null;
                    break;
                }
                properties.add(p);
            }
            if (properties != null) {
                ret.add(new PropertyRow(properties));
            }
        }
        return ret;
    }

    private void firePropertyChanged(Name name)
    {
        for (PropertyTableListener l : listenerList.getListeners(PropertyTableListener.class)) {
            l.propertyChanged(name, m_Holders);
        }
    }

    private static String toText(PropertyType type, Object value)
    {
        return (value == null) ? "" : type.toString(value);
    }

    private class Model extends AbstractTableModel
    {
        public int getRowCount()
        {
            return m_Rows.size();
        }

        public int getColumnCount()
        {
            return 2;
        }

        /**
         * Column 0 holds the row itself (the name renderer reads its label), column 1 its value.
         */
        public Object getValueAt(int row, int column)
        {
            PropertyRow prow = m_Rows.get(row);
            return (column == 0) ? prow : prow.getValue();
        }

        public boolean isCellEditable(int row, int column)
        {
            return column == 1 && !m_ReadOnly && m_Rows.get(row).isEditable();
        }

        /**
         * An unchanged value is not written back, but an edit through a row's own renderer (which
         * may have changed the objects itself) is still reported. All rows are redrawn, since one
         * property may affect others.
         */
        public void setValueAt(Object value, int row, int column)
        {
            PropertyRow prow = m_Rows.get(row);
            PropertyType type = prow.getType();
            Object old = prow.getValue();
            boolean changed = !Objects.equals(old, value)
                && !toText(type, old).equals(toText(type, value));
            if (changed) {
                prow.setValue(value);
            }
            if (changed || prow.getRenderer(m_Editor) != null) {
                firePropertyChanged(prow.getName());
            }
            if (!m_Rows.isEmpty()) {
                fireTableRowsUpdated(0, m_Rows.size() - 1);
            }
        }
    }

    private final PropertyTableEditor m_Editor;
    private final Model m_Model = new Model();
    private final JTable m_Table;
    private List<PropertyHolder> m_Holders = Collections.emptyList();
    private List<PropertyRow> m_Rows = new ArrayList<PropertyRow>();
    private boolean m_ReadOnly;
}
